package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.ObjectionViewFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.ObjectionItem;

/**
 * One objection, given as the OBJECTION_DATA extra.
 */
public class ObjectionViewActivity extends BaseFragmentActivity {

    private ObjectionItem mObjectionItem;
    private ObjectionViewFragment mObjectionViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_lecture_objection_list));

        mObjectionItem = getIntent().getParcelableExtra("OBJECTION_DATA");
        mObjectionViewFragment = new ObjectionViewFragment(mObjectionItem);
        setContentFragment(mObjectionViewFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_menu_item && mObjectionViewFragment.isAdded() && mObjectionItem != null) {
            mObjectionViewFragment.requestDetailObjection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mObjectionViewFragment.isAdded()) {
            mObjectionViewFragment.moveToBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
