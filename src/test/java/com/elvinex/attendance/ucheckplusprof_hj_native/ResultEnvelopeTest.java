/*
 * Checks how responses from the server's result envelope reach the user on the weekly lecture
 * screen. A result code becomes its own message dialog, an invalid token logs out once the dialog
 * is confirmed, and a failed connection shows the network error.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.AlertDialog;
import android.content.Intent;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureListForWeekActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.Setting;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResultEnvelopeTest extends AppTestBase {

    @Test
    public void aResultCodeShowsItsMessage() {
        loggedIn("P1001", "김교수");
        // The stub server has no lecture 999, so it answers with the not-found result code.
        AppDriver.launch(LectureListForWeekActivity.class, "LECTURE_DATA", LectureWeekTest.lecture(999, "없는 강의"));

        AppDriver.dialog(R.string.error_api_data_not_found);
    }

    @Test
    public void anInvalidTokenLogsOutOnOk() {
        loggedIn("P1001", "김교수");
        // The Bluetooth state is set to true so that the reset done by logout can be seen
        // afterwards.
        Setting.getInstance(AppDriver.app()).setLastBluetoothState(true);
        UserInformation.getInstance(AppDriver.app()).setToken("expired");
        AppDriver.launch(LectureListForWeekActivity.class, "LECTURE_DATA", LectureWeekTest.lecture(101, "자료구조"));

        ((AlertDialog) AppDriver.dialog(R.string.error_api_tokeninvalid)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging out starts the login screen with CLEAR_TOP and clears both the stored user
        // number and the Bluetooth state.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(UserInformation.getInstance(AppDriver.app()).getUserNo());
        assertFalse(Setting.getInstance(AppDriver.app()).getLastBluetoothState());
    }

    @Test
    public void aNetworkFailureShowsTheNetworkError() {
        loggedIn("P1001", "김교수");
        // The server is stopped before the screen starts, so its request cannot connect at all.
        server.stop();
        AppDriver.launch(LectureListForWeekActivity.class, "LECTURE_DATA", LectureWeekTest.lecture(101, "자료구조"));

        AppDriver.dialog(R.string.network_error);
    }
}
