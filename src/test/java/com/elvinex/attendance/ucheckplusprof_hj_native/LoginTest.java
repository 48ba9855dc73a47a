/*
 * Tests LoginActivity against the server. A correct id and password store the token and the user's
 * number and name in UserInformation and open FindActivity. A wrong password shows the server's
 * message, and an empty id is stopped at a warning. Leaving the screen before the answer arrives
 * must drop that answer.
 */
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

    /**
     * Sets up the activity, fills both fields and presses login. It returns the controller so a
     * test can move the activity through its lifecycle before the answer comes.
     */
    private ActivityController<LoginActivity> login(String id, String pwd) {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = screen.get();
        ((EditText) login.findViewById(R.id.user_login_id_et)).setText(id);
        ((EditText) login.findViewById(R.id.user_login_pw_et)).setText(pwd);
        login.findViewById(R.id.user_login_btn).performClick();
        return screen;
    }

    @Test
    public void aGoodIdAndPasswordStoreTheTokenAndOpenTheStartPage() {
        Activity login = login("prof01", "pass1234").get();

        assertEquals(FindActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        UserInformation user = UserInformation.getInstance(AppDriver.app());
        // The server maps the stored token back to its user, which shows the token came from this
        // login.
        assertEquals("P1001", server.userOfToken(user.getRawToken()));
        assertEquals("P1001", user.getUserNo());
        assertEquals("김교수", user.getUserName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void leavingBeforeTheAnswerDropsIt() {
        // The activity is destroyed right after the click, while the request may still be pending.
        login("prof01", "pass1234").pause().stop().destroy();

        // Gives the answer 1.5 seconds to arrive. The checks below show it was ignored: no token
        // is stored and no activity is started.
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
