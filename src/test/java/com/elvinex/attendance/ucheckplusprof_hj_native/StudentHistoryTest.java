/*
 * Walks the app from a lecture's student list into one student's week-by-week history, then checks
 * the absence rate, the state filter, a state change that reaches the server and recomputes the
 * rate, and what the screen allows when the history can't be loaded.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.StudentDetailAttendListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentHistoryTest extends AppTestBase {

    @Test
    public void everyWeekWithItsStateFilteredAndAChangeShowsInTheNextRead() {
        Activity students = openStudents(2);
        RecyclerView studentList = students.findViewById(R.id.lecture_student_list_rv);
        // 정바다, second by name
        AppDriver.row(studentList, 1).findViewById(R.id.lecture_student_row_ll).performClick();

        Activity history = AppDriver.follow();
        assertTrue(history instanceof StudentDetailAttendListActivity);
        RecyclerView weeks = history.findViewById(R.id.student_attend_detail_list_rv);
        // The adapter fills only after the history request returns, so the test waits for all
        // eight weeks before it reads the rate.
        AppDriver.waitUntil(() -> weeks.getAdapter().getItemCount() == 8);
        TextView absent = history.findViewById(R.id.student_attend_detail_absent_percent_tv);
        // weeks 1 to 4: absent, absent, public, attend
        assertEquals("50%", absent.getText().toString());

        Spinner filter = history.findViewById(R.id.student_attend_detail_method_spinner);
        // Position 4 leaves two rows; the first is week 1, as the server check below shows, and
        // changing it moves the rate from 2 absent of 4 weeks (50%) to 1 of 4 (25%).
        filter.setSelection(4);
        AppDriver.waitUntil(() -> weeks.getAdapter().getItemCount() == 2);

        AppDriver.row(weeks, 0).findViewById(R.id.student_detail_row_attend_state_btn).performClick();
        AlertDialog change = (AlertDialog) AppDriver.dialog(R.string.tag_change_attend_result);
        // The first state offered is stored on the server as code 1.
        shadowOf(change).clickOnItem(0);

        AppDriver.waitUntil(() -> "25%".equals(absent.getText().toString()));
        assertEquals("1", server.stateOf(101, 1, 1, "20205678"));

        refreshFailing(history, weeks);
    }

    @Test
    public void aStudentWhoseHistoryDoesNotLoadHasNoCardToOpen() {
        loggedIn("P1001", "김교수");
        // The server has no history for student 20209999, so the screen opens on the
        // data-not-found dialog.
        Activity history = AppDriver.launch(StudentDetailAttendListActivity.class, "LECTURE_DATA", session(2), "STUDENT_NO", "20209999");
        AppDriver.dialog(R.string.error_api_data_not_found);

        history.findViewById(R.id.student_attend_detail_photo_iv).performClick();
        // The pause gives a card time to appear; only the error dialog may still be showing.
        AppDriver.pause(300);
        assertEquals(1, AppDriver.showingDialogs().size());
    }
}
