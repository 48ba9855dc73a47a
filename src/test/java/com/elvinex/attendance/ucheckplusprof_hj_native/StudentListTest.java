/*
 * Exercises the professor's student list for one lecture session: order and state filtering, the
 * photo and student card, single and batch state changes checked against the codes the fake server
 * stores, and the refusals that must send no update. The private helpers find rows and dialog
 * entries by their visible text, so each check goes through what the screen shows. open must run
 * before any helper, since it sets the activity and list fields they all read.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.UserDetailDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentListTest extends AppTestBase {

    /**
     * Set by open and replaced on each reopen; the helpers read whichever pair is current.
     */
    private Activity activity;
    private RecyclerView list;

    /** The student list of lecture 101's session of the week, loaded. */
    private void open(int week) {
        activity = openStudents(week);
        list = activity.findViewById(R.id.lecture_student_list_rv);
    }

    /**
     * A row's first text is taken as the student's name, so the list returned is in on-screen
     * order.
     */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(AppDriver.texts(AppDriver.row(list, i)).get(0));
        }
        return out;
    }

    private View rowOf(String name) {
        return AppDriver.row(list, name);
    }

    /**
     * Picks the option by its label rather than its position, so a change in the order offered
     * doesn't break a test; a label that isn't listed fails the test.
     */
    private void choose(int stringRes) {
        AlertDialog dialog = (AlertDialog) AppDriver.dialog(R.string.tag_change_attend_result);
        String wanted = AppDriver.app().getString(stringRes);
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (wanted.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(wanted + " not offered");
    }

    /**
     * Counts the update requests the fake server saw, so a refusal can be shown to have sent
     * nothing.
     */
    private int updates() {
        int n = 0;
        for (String path : server.requests) {
            n += path.equals("/api/pro/updateAttend.do") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theStudentsOfTheSessionAreListedByNameAndFilteredByState() {
        open(2);
        assertEquals(8, ((Spinner) activity.findViewById(R.id.lecture_student_week_spinner)).getAdapter().getCount());
        // Rows come sorted by name.
        assertEquals(List.of("이하늘", "정바다", "최산", "한별"), names());
        assertTrue(AppDriver.texts(rowOf("정바다")).contains("휴학 복학"));

        Spinner filter = activity.findViewById(R.id.lecture_student_method_spinner);
        // Position 1 leaves three rows, dropping the student whose row shows 휴학 복학; the loop
        // checks that rows bound after that student's data don't keep the status text.
        filter.setSelection(1);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("이하늘", "최산", "한별"), names());
        for (String name : names()) {
            assertFalse(name + " shows another student's status", AppDriver.texts(rowOf(name)).contains("휴학 복학"));
        }
        filter.setSelection(4);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("정바다"), names());
    }

    @Test
    public void aFailedReloadLeavesNoRowOfTheLastRead() {
        open(2);
        refreshFailing(activity, activity.findViewById(R.id.lecture_student_list_rv));
    }

    @Test
    public void aPhotoLoadsFromTheServerAndOpensTheStudentCardWithItsCounts() {
        open(2);
        // The photo request for 20201234 must reach the server before the photo is tapped.
        AppDriver.waitUntil(() -> server.requests.contains("/api/pro/image/20201234"));
        rowOf("이하늘").findViewById(R.id.stud_row_photo_iv).performClick();

        // The card is found by its attend count: 3 of 4 weeks is 75%, and the one late week gives
        // 1 (25%).
        Dialog card = AppDriver.dialog("3 (75%)");
        assertTrue(card instanceof UserDetailDialog);
        // 이하늘's weeks 1 to 4: attend, attend, late, attend
        List<String> shown = AppDriver.texts(card);
        assertTrue(shown.containsAll(List.of("이하늘", " (20201234)", "컴퓨터공학과", "Galaxy S21", "1 (25%)")));
        assertTrue(shown.contains(AppDriver.app().getString(R.string.tag_send_push_available)));
    }

    @Test
    public void oneStudentsStateChangesAndTheNextReadShowsIt() {
        open(2);
        rowOf("이하늘").findViewById(R.id.stud_row_attend_state_btn).performClick();
        choose(R.string.attend_state_cd_late);

        // The server stores late as code 4.
        AppDriver.waitUntil(() -> "4".equals(server.stateOf(101, 2, 1, "20201234")));
        AppDriver.waitUntil(() -> AppDriver.texts(rowOf("이하늘")).contains(AppDriver.app().getString(R.string.attend_state_cd_late)));
        // Closing and reopening forces a fresh read, so the late label has to come from the server
        // and not from the row that was edited.
        activity.finish();
        open(2);
        assertTrue(AppDriver.texts(rowOf("이하늘")).contains(AppDriver.app().getString(R.string.attend_state_cd_late)));
    }

    @Test
    public void aBatchChangesEverySelectableStudent() {
        open(2);
        activity.findViewById(R.id.lecture_student_select_all_btn).performClick();
        activity.findViewById(R.id.lecture_student_batch_btn).performClick();
        // 최산's accepted attendance (3) can't be selected
        AlertDialog confirm = (AlertDialog) AppDriver.dialog(AppDriver.app().getString(R.string.change_attend_batch_confirm, "3"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        choose(R.string.attend_state_cd_absent);

        // Absent is stored as code 6.
        AppDriver.waitUntil(() -> "6".equals(server.stateOf(101, 2, 1, "20212222")));
        assertEquals("6", server.stateOf(101, 2, 1, "20201234"));
        // The student that select-all skipped keeps the accepted code 3.
        assertEquals("3", server.stateOf(101, 2, 1, "20211111"));
    }

    @Test
    public void lockedAndFutureStatesAreRefusedBeforeAnyRequest() {
        // Each refusal needs a session where the tapped student is in that state: accepted in week
        // 2, public in week 3, the rest state in week 4, and the future week 5.
        open(2);
        rowOf("최산").findViewById(R.id.stud_row_attend_state_btn).performClick();
        AppDriver.dialog(R.string.cant_acp_attend_attend_change);
        activity.finish();
        open(3);
        rowOf("정바다").findViewById(R.id.stud_row_attend_state_btn).performClick();
        AppDriver.dialog(R.string.cant_pub_attend_attend_change);
        activity.finish();
        open(4);
        rowOf("한별").findViewById(R.id.stud_row_attend_state_btn).performClick();
        AppDriver.dialog(R.string.cant_rest_attend_change);
        activity.finish();
        open(5);
        rowOf("한별").findViewById(R.id.stud_row_attend_state_btn).performClick();
        AppDriver.dialog(R.string.cant_future_attend_change);

        assertEquals(0, updates());
    }

    @Test
    public void anEmptyBatchSaysThereIsNoTarget() {
        open(2);
        // Nothing was selected, so the batch has no target.
        activity.findViewById(R.id.lecture_student_batch_btn).performClick();

        AppDriver.dialog(R.string.no_target_attend_result);
        assertEquals(0, updates());
    }
}
