package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.view.View;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.LoginFragment;

/**
 * Login with id and password. The drawer stays closed, since its screens need a logged-in user.
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarVisibility(View.GONE);
        setDisableDrawer();
        setContentFragment(new LoginFragment());
    }
}
