/*
 * Opens a VirtualBeaconFragment for one lecture, attendance method and time limit taken from the
 * Intent, titles the action bar by that method, and sends refresh and back presses to the
 * fragment.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.VirtualBeaconFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;

public class VirtualBeaconActivity extends BaseFragmentActivity
{
    private LectureItem mLectureItem;
    private int mAttendMethod;
    private long mLimitTimeSec;
    private VirtualBeaconFragment mVirtualBeaconFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mLectureItem = getIntent().getParcelableExtra("LECTURE_DATA");
        // Missing extras default to 0 for both the method and the limit in seconds.
        mAttendMethod = getIntent().getIntExtra("ATTEND_METHOD", 0);
        mLimitTimeSec = getIntent().getLongExtra("LIMIT_TIME_SEC", 0);

        String mLectureModeStr = "";

        // Methods 1, 2 and 3 pick the attend, middle and leave texts; any other value, including
        // the default 0, leaves the text empty. For example, method 3 passes the mode title, " (",
        // the leave text and ")" to getConcatString.
        switch (mAttendMethod)
        {
            case 1:
            {
                mLectureModeStr = getString(R.string.ptp_for_attend);
            }
            break;

            case 3:
            {
                mLectureModeStr = getString(R.string.ptp_for_leave);
            }
            break;

            case 2:
            {
                mLectureModeStr = getString(R.string.ptp_for_middle);
            }
            break;
        }

        getSupportActionBar().setTitle(CommonUtil.getConcatString(getString(R.string.title_virtual_beacon_mode), " (", mLectureModeStr, ")"));

        mVirtualBeaconFragment = new VirtualBeaconFragment(mLectureItem, mAttendMethod, mLimitTimeSec);
        setContentFragment(mVirtualBeaconFragment);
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
            // Reloads the attending students only when the fragment is attached; the item still
            // goes on to super.
            if(mVirtualBeaconFragment != null)
            {
                if(mVirtualBeaconFragment.isAdded() == true)
                    mVirtualBeaconFragment.requestSelectAttendStudent();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With the fragment attached and a lecture present, moveToBack handles back instead of
            // super and false is returned; without a lecture, or for other keys, default handling
            // applies.
            if(mVirtualBeaconFragment.isAdded() == true && mLectureItem != null)
            {
                mVirtualBeaconFragment.moveToBack();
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
