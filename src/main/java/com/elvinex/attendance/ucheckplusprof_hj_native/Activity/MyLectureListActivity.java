package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.MyLectureListFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;

/**
 * The professor's lectures of the chosen year and term.
 */
public class MyLectureListActivity extends BaseFragmentActivity {

    private MyLectureListFragment mMyLectureListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_my_lecture_list));

        mMyLectureListFragment = new MyLectureListFragment();
        setContentFragment(mMyLectureListFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_menu_item && mMyLectureListFragment.isAdded()) {
            mMyLectureListFragment.requestSelectLecture();
        }
        return super.onOptionsItemSelected(item);
    }
}
