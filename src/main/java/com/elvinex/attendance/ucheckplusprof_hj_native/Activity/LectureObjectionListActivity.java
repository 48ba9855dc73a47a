/*
 * Hosts LectureObjectionListFragment, with a refresh menu item that reruns its objection query.
 * While the fragment is attached, the back key goes to its moveToBack and the default back
 * handling is skipped.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.LectureObjectionListFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;

public class LectureObjectionListActivity extends BaseFragmentActivity {

    private LectureObjectionListFragment mLectureObjectionListFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //타이틀 지정
        getSupportActionBar().setTitle(getString(R.string.title_lecture_objection_list));

        mLectureObjectionListFragment = new LectureObjectionListFragment();
        setContentFragment(mLectureObjectionListFragment);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      P. Menu
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int resID = item.getItemId();

        switch (resID) {
            // Refresh reaches the fragment only while it is attached. Every item selection then
            // goes on to super.
            case R.id.refresh_menu_item:
                if(mLectureObjectionListFragment != null &&  mLectureObjectionListFragment.isAdded()){
                    mLectureObjectionListFragment.requestSelectObjection();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      P. Override
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // No null check is needed because the fragment is set in onCreate, before any key
                // event. Returning false without super leaves closing the screen to moveToBack.
                if(mLectureObjectionListFragment.isAdded()) {
                    mLectureObjectionListFragment.moveToBack();
                    return false;
                }
                else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }



}
