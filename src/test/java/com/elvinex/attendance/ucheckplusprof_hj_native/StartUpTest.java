/*
 * Checks IntroActivity's start sequence. The permission step runs first; with no stored user the
 * login screen follows. A stored token is renewed with the server before the start page opens, and
 * an unknown token sends the user back to login.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends AppTestBase {

    @Test
    public void withoutStoredUserTheLoginScreenOpensOnceThePermissionsAreAllowed() {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.runtime_permission_introduce_btn).performClick();
        // allowRequestedPermissions grants what the screen requested and delivers the result,
        // which starts the next screen.
        AppDriver.allowRequestedPermissions(intro);

        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // The intro finishes itself so that Back does not return to it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theStartRunsOnceWhenTheScreenResumesAfterThePermissionDialog() {
        loggedIn("P1001", "김교수");
        // Denying location first makes the intro show its permission step even though a user is
        // stored.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        intro.get().findViewById(R.id.runtime_permission_introduce_btn).performClick();
        // Pausing before the grant and resuming after it lets both the permission result and
        // onResume reach the start logic.
        intro.pause();
        AppDriver.allowRequestedPermissions(intro.get());
        intro.resume();

        assertEquals(FindActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        AppDriver.pause(1500);
        // The pause gives a second renewal request time to arrive; one request proves the start
        // ran only once.
        assertEquals(1, Collections.frequency(server.requests, "/api/pro/updateToken.do"));
    }

    @Test
    public void aStoredUserHasTheTokenRenewedAndGetsTheStartPage() {
        // loggedIn returns the token it stored, which is kept for comparison with the renewed one.
        String token = loggedIn("P1001", "김교수");
        Robolectric.buildActivity(IntroActivity.class).setup();

        Intent next = AppDriver.nextStarted();
        assertEquals(FindActivity.class.getName(), next.getComponent().getClassName());
        String renewed = UserInformation.getInstance(AppDriver.app()).getRawToken();
        // Renewal replaces the token: the server maps the new one to the user and no longer knows
        // the old one.
        assertNotEquals(token, renewed);
        assertEquals("P1001", server.userOfToken(renewed));
        assertNull(server.userOfToken(token));
    }

    @Test
    public void anUnknownTokenClearsTheUserAndReturnsToLogin() {
        loggedIn("P1001", "김교수");
        UserInformation.getInstance(AppDriver.app()).setToken("not-a-token");
        Robolectric.buildActivity(IntroActivity.class).setup();

        Intent next = AppDriver.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An unknown token restarts login with CLEAR_TASK, clears the stored user and shows the
        // invalid-token message as a toast.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserInformation.getInstance(AppDriver.app()).getUserNo());
        assertEquals(AppDriver.app().getString(R.string.error_api_tokeninvalid), AppDriver.toast());
    }
}
