package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.LectureStudentListFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;

/**
 * The students of one lecture session, given as the LECTURE_DATA extra. A screen that comes back
 * here with CLEAR_TOP and SINGLE_TOP hands its lecture over through onNewIntent.
 */
public class LectureStudentListActivity extends BaseFragmentActivity {

    private LectureItem mLectureItem;
    private LectureStudentListFragment mLectureStudentListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_lecture_student_list));
        showLecture(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showLecture(intent);
    }

    private void showLecture(Intent intent) {
        mLectureItem = intent.getParcelableExtra("LECTURE_DATA");
        mLectureStudentListFragment = new LectureStudentListFragment(mLectureItem);
        setContentFragment(mLectureStudentListFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_menu_item && mLectureStudentListFragment.isAdded()) {
            mLectureStudentListFragment.requestSelectStudent();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mLectureStudentListFragment.isAdded() && mLectureItem != null) {
            mLectureStudentListFragment.moveToBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
