/*
 * Checks where the start page sends a logged-in professor. A session under way opens its student
 * list with the lecture and week. With no session the lecture list opens instead, and a professor
 * without a term gets a no-lecture dialog whose button logs out.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Dialog;
import android.content.Intent;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.MyLectureListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.YearTermInfo;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StartPageTest extends AppTestBase {

    @Test
    public void aSessionUnderWayOpensItsStudentList() {
        loggedIn("P1001", "김교수");
        AppDriver.launch(FindActivity.class);

        Intent next = AppDriver.nextStarted();
        assertEquals(LectureStudentListActivity.class.getName(), next.getComponent().getClassName());
        LectureItem lecture = next.getParcelableExtra("LECTURE_DATA");
        assertEquals(101, lecture.lecture_no);
        // The stub server's session for lecture 101 is week 5, and loading the start page also
        // fills the static YEAR_TERM list with two terms.
        assertEquals(5, lecture.lecture_week);
        assertEquals(2, YearTermInfo.YEAR_TERM.size());
    }

    @Test
    public void withoutASessionUnderWayMyLecturesOpen() throws Exception {
        // Moving the first lecture's day_offset to 1 puts it on another day, so no session is
        // under way today.
        server.data.getJSONArray("lectures").getJSONObject(0).put("day_offset", 1);
        loggedIn("P1001", "김교수");
        AppDriver.launch(FindActivity.class);

        assertEquals(MyLectureListActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutATermTheNoLectureDialogLogsOut() {
        // The stub data holds no term for this professor.
        loggedIn("P1002", "박교수");
        AppDriver.launch(FindActivity.class);

        // The message is built from the professor's name followed by the number in parentheses,
        // and the dialog is looked up by that exact text.
        Dialog dialog = AppDriver.dialog(AppDriver.app().getString(R.string.no_lecture_message, "박교수 (P1002)"));
        dialog.findViewById(R.id.no_lecture_logout_btn).performClick();

        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // Logging out from this dialog clears the stored token.
        assertNull(UserInformation.getInstance(AppDriver.app()).getRawToken());
    }
}
