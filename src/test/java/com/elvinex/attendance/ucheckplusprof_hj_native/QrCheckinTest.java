package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.SurveyActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.AccessQRDialog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AccessUserInfoItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QrCheckinTest extends AppTestBase {

    private AccessQRDialog checkIn(String qr) {
        loggedIn("P1001", "김교수");
        Activity host = AppDriver.launch(LoginActivity.class);
        AccessUserInfoItem visitor = new AccessUserInfoItem();
        visitor.user_nm = "김교수";
        visitor.user_cd = "P1001";
        visitor.dept_nm = "컴퓨터공학과";
        visitor.user_phone_number = "010-1234-5678";
        visitor.temperature_yn = "N";
        visitor.visit_purpose = "강의";
        visitor.visit_place = "301호";
        visitor.chulguk_yn = "N";
        visitor.corona_symptoms_yn = "N";
        AccessQRDialog dialog = new AccessQRDialog(host, qr, visitor);
        dialog.show();
        return dialog;
    }

    @Test
    public void aKnownBuildingsCodeIsRecordedAndTheSurveyShowsThePlaceAndTime() throws Exception {
        checkIn("BLDG-ENG-01");

        Activity survey = AppDriver.follow();
        assertTrue(survey instanceof SurveyActivity);
        assertEquals("공학관", ((TextView) survey.findViewById(R.id.survey_location_tv)).getText().toString());
        assertEquals(server.checkin.visits.getJSONObject(0).getString("time"), ((TextView) survey.findViewById(R.id.survey_date_tv)).getText().toString());
        assertEquals("P1001", server.checkin.visits.getJSONObject(0).getString("user_key"));
    }

    @Test
    public void anUnknownCodeShowsItsMessage() {
        AccessQRDialog dialog = checkIn("NOT-A-BUILDING");

        TextView result = dialog.findViewById(R.id.attendance_check_dialog_result_message_tv);
        AppDriver.waitUntil(() -> result.getText().toString().endsWith(AppDriver.app().getString(R.string.error_api_qrcode_incorrect)));
        assertEquals(0, server.checkin.visits.length());
    }
}
