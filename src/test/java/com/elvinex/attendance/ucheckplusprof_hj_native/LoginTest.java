package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.widget.EditText;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private Activity login(String id, String pwd) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_login_id_et)).setText(id);
        ((EditText) login.findViewById(R.id.user_login_pw_et)).setText(pwd);
        login.findViewById(R.id.user_login_btn).performClick();
        return login;
    }

    @Test
    public void aGoodIdAndPasswordStoreTheTokenAndOpenTheStartPage() {
        Activity login = login("prof01", "pass1234");

        assertEquals(FindActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        UserInformation user = UserInformation.getInstance(AppDriver.app());
        assertEquals("P1001", server.userOfToken(user.getRawToken()));
        assertEquals("P1001", user.getUserNo());
        assertEquals("김교수", user.getUserName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void leavingBeforeTheAnswerDropsIt() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.user_login_id_et)).setText("prof01");
        ((EditText) screen.get().findViewById(R.id.user_login_pw_et)).setText("pass1234");
        screen.get().findViewById(R.id.user_login_btn).performClick();
        screen.pause().stop().destroy();

        AppDriver.pause(1500);
        assertNull(UserInformation.getInstance(AppDriver.app()).getRawToken());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        login("prof01", "wrong");

        AppDriver.dialog(R.string.error_api_incorrect_id_pwd);
        assertNull(UserInformation.getInstance(AppDriver.app()).getRawToken());
    }

    @Test
    public void anEmptyIdIsRefusedBeforeAnyRequest() {
        login("", "pass1234");

        AppDriver.dialog(R.string.id_warning);
    }
}
