/*
 * Shows a FingerPrintCheckFragment with the toolbar hidden and the drawer disabled, passing it the
 * NEXT_ACTIVITY_ID string extra from the launching intent.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.View;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.FingerPrintCheckFragment;

public class FingerPrintCheckActivity extends BaseFragmentActivity {
    private FingerPrintCheckFragment mFingerPrintCheckFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarVisibility(View.GONE);
        setDisableDrawer();

        // getStringExtra returns null when the intent lacks this extra, so the fragment can
        // receive null.
        String nextActivityId = getIntent().getStringExtra("NEXT_ACTIVITY_ID");
        mFingerPrintCheckFragment = new FingerPrintCheckFragment(nextActivityId);
        setContentFragment(mFingerPrintCheckFragment);
    }
}
