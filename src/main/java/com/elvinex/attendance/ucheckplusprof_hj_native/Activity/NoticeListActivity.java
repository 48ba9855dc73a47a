package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.NoticeListFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;

/**
 * The notice list.
 */
public class NoticeListActivity extends BaseFragmentActivity {

    private NoticeListFragment mNoticeListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_notice_list));

        mNoticeListFragment = new NoticeListFragment();
        setContentFragment(mNoticeListFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_menu_item && mNoticeListFragment.isAdded()) {
            mNoticeListFragment.requestSelectNotice();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mNoticeListFragment.isAdded()) {
            mNoticeListFragment.moveToBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
