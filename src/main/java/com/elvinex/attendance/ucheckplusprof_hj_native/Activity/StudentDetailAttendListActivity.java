/*
 * Hosts a StudentDetailAttendListFragment built from the student number and lecture passed in the
 * Intent, and routes the refresh menu item and the back key to that fragment.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.StudentDetailAttendListFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;

public class StudentDetailAttendListActivity extends BaseFragmentActivity
{
    private String mStudentNo;
    private LectureItem mLectureItem;
    private StudentDetailAttendListFragment mStudentDetailAttendListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.title_student_attend_detail));

        // Either extra may be absent and read as null; the fragment is still created, but a null
        // lecture turns off the fragment's own back handling in onKeyDown.
        mStudentNo = getIntent().getStringExtra("STUDENT_NO");
        mLectureItem = getIntent().getParcelableExtra("LECTURE_DATA");

        mStudentDetailAttendListFragment = new StudentDetailAttendListFragment(mLectureItem, mStudentNo);

        setContentFragment(mStudentDetailAttendListFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == R.id.refresh_menu_item)
        {
            // The fragment is asked to reload only while attached; super still runs, and its
            // return value is what this method reports.
            if(mStudentDetailAttendListFragment != null)
            {
                if(mStudentDetailAttendListFragment.isAdded() == true)
                    mStudentDetailAttendListFragment.requestSelectStudentAttend();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // When the fragment is attached and a lecture was given, its moveToBack takes the
            // place of the default back handling: super is not called and false is returned. Every
            // other key, or back in any other state, goes to super.
            if(mStudentDetailAttendListFragment.isAdded() == true && mLectureItem != null)
            {
                mStudentDetailAttendListFragment.moveToBack();
            }
            else
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }
}
