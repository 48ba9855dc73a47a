package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.NoticeViewFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.NoticeItem;

/**
 * One notice, given as the NOTICE_DATA extra.
 */
public class NoticeViewActivity extends BaseFragmentActivity {

    private NoticeItem mNoticeItem;
    private NoticeViewFragment mNoticeViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_notice_list));

        mNoticeItem = getIntent().getParcelableExtra("NOTICE_DATA");
        mNoticeViewFragment = new NoticeViewFragment(mNoticeItem);
        setContentFragment(mNoticeViewFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_menu_item && mNoticeViewFragment.isAdded() && mNoticeItem != null) {
            mNoticeViewFragment.requestDetailNotice(mNoticeItem);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mNoticeViewFragment.isAdded()) {
            mNoticeViewFragment.moveToBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
