/*
 * Hosts LectureListForWeekFragment for one lecture passed in the intent under LECTURE_DATA. A
 * refresh menu item asks the fragment to reload the lecture details. While the fragment is
 * attached and a lecture was supplied, the back key is handed to the fragment's moveToBack;
 * otherwise normal back handling applies.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.LectureListForWeekFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;

public class LectureListForWeekActivity extends BaseFragmentActivity {


    private LectureItem mLectureItem;
    private LectureListForWeekFragment mLectureListForWeekFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //타이틀 지정
        getSupportActionBar().setTitle(getString(R.string.title_lecture_week));

        //이전 화면에서 넘어온 강의 데이터를 꺼내온다.
        mLectureItem = getIntent().getParcelableExtra("LECTURE_DATA");
        // mLectureItem is null if the extra is missing. It is still passed on, and onKeyDown then
        // keeps the default back handling.
        mLectureListForWeekFragment = new LectureListForWeekFragment(mLectureItem);
        setContentFragment(mLectureListForWeekFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int resId = item.getItemId();
        switch (resId) {

            case R.id.refresh_menu_item:  //새로고침
                // Refresh reaches the fragment only while it is attached. The selection then still
                // goes on to super.
                if (mLectureListForWeekFragment != null && mLectureListForWeekFragment.isAdded()) {
                    mLectureListForWeekFragment.requestSelectLectureDetail();
                }
                break;

            default:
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
                // Returning false without calling super skips the activity's own back handling, so
                // leaving the screen is left to moveToBack.
                if(mLectureListForWeekFragment.isAdded() &&  mLectureItem != null) {
                    mLectureListForWeekFragment.moveToBack();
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
