/*
 * Covers QR check-in from drawer row 4. checkIn taps the dialog's confirm, waits for the scanner
 * to start for a result, and answers as the scanner would with the given code. It then returns the
 * newest dialog, which holds the result message. The other tests check that a double tap starts
 * one scan, that cancelling after confirm starts none, that the fingerprint sensor stops listening
 * when the dialog is cancelled, and that an unknown code records nothing on the stub check-in
 * service.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.SurveyActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UniversityInformation;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrCheckinTest extends AppTestBase {

    /** The drawer's QR row, its confirm, then the scanner answered with the code, as it would. */
    private Dialog checkIn(String qr) {
        Activity host = tapDrawerRow(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.attendance_check_qr_input_ok_btn).performClick();
        // The scanner is started asynchronously after confirm, so the test waits until it is
        // queued.
        AppDriver.waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        // The scanner start is also recorded for the whole application. Clearing it stops
        // AppDriver.follow from returning the scanner instead of the survey later.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Intents.Scan.RESULT is the extra in which the zxing capture screen returns the decoded
        // text.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aKnownBuildingsCodeIsRecordedAndTheSurveyShowsThePlaceAndTime() throws Exception {
        checkIn("BLDG-ENG-01");

        Activity survey = AppDriver.follow();
        assertTrue(survey instanceof SurveyActivity);
        assertEquals("공학관", ((TextView) survey.findViewById(R.id.survey_location_tv)).getText().toString());
        // The survey's date text must equal the time string the server stored for the first visit,
        // not a time computed on the device.
        assertEquals(server.checkin.visits.getJSONObject(0).getString("time"), ((TextView) survey.findViewById(R.id.survey_date_tv)).getText().toString());
        assertEquals("P1001", server.checkin.visits.getJSONObject(0).getString("user_key"));
    }

    @Test
    public void aSecondConfirmTapStartsOneScanAndACancelAfterAConfirmNone() {
        Activity host = tapDrawerRow(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.attendance_check_qr_input_ok_btn).performClick();
        // A second tap on the same button must not start a second scan.
        dialog.findViewById(R.id.attendance_check_qr_input_ok_btn).performClick();
        AppDriver.pause(1000);
        // The first call removes the only queued start, so the second returning null proves that
        // exactly one scan was started.
        assertNotNull(shadowOf(host).getNextStartedActivityForResult());
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        Activity other = tapDrawerRow(4);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.attendance_check_qr_input_ok_btn).performClick();
        // The 1000 ms pause below gives a delayed scan time to start, so a null result means the
        // cancel stopped it.
        dialog.findViewById(R.id.attendance_check_qr_input_cancel_btn).performClick();
        AppDriver.pause(1000);
        assertNull(shadowOf(other).getNextStartedActivityForResult());
    }

    @Test
    public void theSensorStopsListeningWhenTheDialogCloses() {
        ShadowFingerprintManager sensor = enrolledSensor();
        Activity host = tapDrawerRow(4);
        // The flag is set after the dialog opens but before confirm, so confirm goes to the
        // fingerprint step instead of the scanner.
        UniversityInformation.getInstance(AppDriver.app()).setFingerprintUseYN("Y");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.attendance_check_qr_input_ok_btn).performClick();
        AppDriver.waitUntil(() -> dialog.findViewById(R.id.fingerprint_check_dialog_process_ll).isShown());

        dialog.cancel();
        // The shadow throws IllegalStateException when no authentication is pending, which shows
        // that cancelling the dialog ended the sensor's listening.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        // No scan starts once the fingerprint step has been cancelled.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void anUnknownCodeShowsItsMessage() {
        Dialog dialog = checkIn("NOT-A-BUILDING");

        TextView result = dialog.findViewById(R.id.attendance_check_dialog_result_message_tv);
        // The check uses endsWith because the result text may start with other text before the
        // error message.
        AppDriver.waitUntil(() -> result.getText().toString().endsWith(AppDriver.app().getString(R.string.error_api_qrcode_incorrect)));
        assertEquals(0, server.checkin.visits.length());
    }
}
