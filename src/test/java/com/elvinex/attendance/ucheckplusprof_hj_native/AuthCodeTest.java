package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;


import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.AuthCodeViewDialog;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.SecTimePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuthCodeTest extends AppTestBase {

    @Test
    public void aCodeForThePickedTimeIsMadeAndShownWithItsEnd() throws Exception {
        Activity activity = openStudents(5);
        activity.findViewById(R.id.lecture_student_auth_btn).performClick();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SecTimePickerDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the picker opens on 0:10:0
        long picked = System.currentTimeMillis();
        ((AlertDialog) AppDriver.dialog(R.string.msg_select_try_attend_code_type)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AuthCodeViewDialog);
        Dialog shown = ShadowDialog.getLatestDialog();
        JSONObject code = server.authCodes.get(0);
        assertEquals(1, code.getInt("type"));
        assertEquals(5, code.getInt("lecture_week"));
        Date validUntil = new SimpleDateFormat("yyyyMMddHHmmss").parse(code.getString("valid_date"));
        assertTrue(Math.abs(validUntil.getTime() - picked - 600_000) < 5_000);
        assertTrue(AppDriver.texts(shown).contains(code.getString("auth_code")));
        assertTrue(AppDriver.texts(shown).contains(AppDriver.app().getString(R.string.auth_code_valid_date_tag,
                new SimpleDateFormat("yyyy-MM-dd(E) HH:mm:ss").format(validUntil))));
    }

    @Test
    public void outsideTheSessionsDayNoCodeIsAskedFor() {
        Activity activity = openStudents(2);
        activity.findViewById(R.id.lecture_student_auth_btn).performClick();

        AppDriver.dialog(R.string.ptp_not_in_time);
        long alerts = AppDriver.showingDialogs().stream()
                .filter(d -> AppDriver.texts(d).contains(AppDriver.app().getString(R.string.ptp_not_in_time))).count();
        assertEquals(1, alerts);
        assertTrue(server.authCodes.isEmpty());
    }
}
