/*
 * Drives the objection screens against the stub server set up by AppTestBase. openList reaches the
 * list from drawer row 2 and keeps its RecyclerView in the list field. rows reads each row's
 * student label and state label, and open taps a row and waits for the detail screen to load. The
 * tests check the unresolved count in the title, the row order and the spinner filters, then
 * accepting and rejecting with a reply and downloading an attachment. rows and open read list, so
 * each test must call openList before them.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureObjectionListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.ObjectionViewActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.StudentDetailAttendListActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ObjectionTest extends AppTestBase {

    /**
     * Null until openList assigns it; rows and open dereference it, so calling them first throws a
     * NullPointerException.
     */
    private RecyclerView list;

    /** The objection list, opened from the drawer of another screen. */
    private Activity openList() {
        // The instanceof check fails the test at once if drawer entry 2 opens any other screen.
        Activity objections = openFromDrawer(2);
        assertTrue(objections instanceof LectureObjectionListActivity);
        list = objections.findViewById(R.id.lecture_objection_list_rv);
        // The rows load asynchronously, so the count is read only after it reaches four, the
        // number of objections the stub server holds; a different seed makes this wait fail.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        return objections;
    }

    /** Each shown row as "student name / state label". */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = AppDriver.row(list, i);
            // Joining both labels with " / " lets one list assertion check a student and that
            // student's state together, for example "name (number) / 완료".
            out.add(((TextView) row.findViewById(R.id.objection_lecture_student_nm_tv)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.objection_state_tv)).getText());
        }
        return out;
    }

    /** Opens the objection at the row of the list. */
    private Activity open(int row) {
        // The click goes to the row's container layout, which is the view that handles it;
        // AppDriver.follow then returns the screen the click started.
        AppDriver.row(list, row).findViewById(R.id.objection_row_ll).performClick();
        Activity view = AppDriver.follow();
        assertTrue(view instanceof ObjectionViewActivity);
        // A non-empty reason text is taken as the sign that the detail request has finished and
        // the other fields are filled.
        AppDriver.waitUntil(() -> ((TextView) view.findViewById(R.id.objection_detail_reason_tv)).getText().length() > 0);
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theListCountsTheUnresolvedGroupsByStateAndFilters() {
        Activity objections = openList();
        // Only the two rows labelled 신규 count as unresolved, so the title reads 2 while the list
        // shows four rows.
        assertEquals("출결 이의신청 (미처리 2건)", ((AppCompatActivity) objections).getSupportActionBar().getTitle().toString());
        List<String> shown = rows();
        // The first two rows are checked only by their state suffix; the two resolved rows follow
        // them at positions 2 and 3 with exact text.
        assertTrue(shown.get(0).endsWith(" / 신규") && shown.get(1).endsWith(" / 신규"));
        assertEquals(Arrays.asList("이하늘 (20201234) / 완료", "최산 (20211111) / 반려"), shown.subList(2, 4));

        Spinner lectures = objections.findViewById(R.id.objection_lecture_select_spinner);
        // Each spinner item is a Pair whose first element is a lecture number, so the loop walks
        // forward until first equals the boxed Integer 101.
        int lecture101 = 0;
        while (((Pair<?, ?>) lectures.getAdapter().getItem(lecture101)).first.equals(101) == false) {
            lecture101++;
        }
        lectures.setSelection(lecture101);
        // Choosing lecture 101 narrows the four rows to the two that belong to it.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        ((Spinner) objections.findViewById(R.id.objection_select_criteria_spinner)).setSelection(1);
        // Criteria position 1 is expected to leave only the unresolved objection of lecture 101,
        // so the count drops from 2 to 1.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("정바다 (20205678) / 신규"), rows());

        // The filtered list has one row, so row 0 is that new objection and its reason text is
        // compared.
        Activity view = open(0);
        assertEquals("병원 진료로 결석했습니다.", text(view, R.id.objection_detail_reason_tv));
    }

    @Test
    public void anAcceptedObjectionShowsBeforeAndAfterAndTheStudentsHistoryTakesTheState() {
        openList();
        // 정바다's objection of week 2 is the second newest
        Activity view = open(1);
        ((EditText) view.findViewById(R.id.objection_detail_prof_answer_input_et)).setText("진단서 확인");
        // Accepting first asks for the new attendance result: item 0 of that list is picked, and
        // the confirm message that follows names the change from 결석 to 출석.
        view.findViewById(R.id.objection_detail_prof_answer_input_accept_btn).performClick();
        shadowOf((AlertDialog) AppDriver.dialog(R.string.tag_change_attend_result)).clickOnItem(0);
        ((AlertDialog) AppDriver.dialog(AppDriver.app().getString(R.string.tag_objection_confirm_msg, "결석", "출석")))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The resolve state line shows the decision together with the before and after states,
        // separated by an arrow.
        AppDriver.waitUntil(() -> text(view, R.id.objection_detail_lecture_resolve_state_tv).equals("승인, 결석 → 출석"));
        assertEquals("진단서 확인", text(view, R.id.objection_detail_prof_answer_tv));

        // The student's history screen is started directly, with the student number and lecture
        // extras it reads.
        Intent intent = new Intent(AppDriver.app(), StudentDetailAttendListActivity.class);
        intent.putExtra("STUDENT_NO", "20205678");
        intent.putExtra("LECTURE_DATA", LectureWeekTest.lecture(101, "자료구조"));
        Activity history = AppDriver.start(intent);
        RecyclerView weeks = history.findViewById(R.id.student_attend_detail_list_rv);
        // That lecture has eight weeks. Row 1 holds week 2, so reading 출석 there shows that
        // accepting also changed the stored attendance record.
        AppDriver.waitUntil(() -> weeks.getAdapter().getItemCount() == 8);
        assertEquals("출석", ((TextView) AppDriver.row(weeks, 1).findViewById(R.id.student_detail_row_attend_state_btn)).getText().toString());
    }

    @Test
    public void aRejectedObjectionShowsTheReply() {
        openList();
        // Row 0 is the newest unresolved objection, which is the one rejected here.
        Activity view = open(0);
        ((EditText) view.findViewById(R.id.objection_detail_prof_answer_input_et)).setText("행사 참석 확인서가 없습니다.");
        view.findViewById(R.id.objection_detail_prof_answer_input_reject_btn).performClick();
        ((AlertDialog) AppDriver.dialog(R.string.tag_objection_reject_msg)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Only the 반려 prefix and the before state are fixed, because rejecting changes nothing and
        // the after state is left unchecked.
        AppDriver.waitUntil(() -> text(view, R.id.objection_detail_lecture_resolve_state_tv).startsWith("반려, 결석 → "));
        assertEquals("행사 참석 확인서가 없습니다.", text(view, R.id.objection_detail_prof_answer_tv));
        // Reads straight from the stub server the state stored for lecture 102, week 3, the
        // argument 1 and this student. This checks the stored data rather than the screen.
        assertEquals("6", server.stateOf(102, 3, 1, "20211111"));
    }

    @Test
    public void anObjectionsAttachmentDownloadsAndOpens() throws Exception {
        openList();
        Activity view = open(1);
        LinearLayout files = view.findViewById(R.id.objection_detail_file_attachment_append_ll);
        // Taps the first attachment row; the app then asks for confirmation with a message that
        // names the file.
        files.getChildAt(0).findViewById(R.id.attachment_list_row_ll).performClick();
        ((AlertDialog) AppDriver.dialog(AppDriver.app().getString(R.string.attached_file_confirm_msg, "진단서.txt")))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After the download the app starts an ACTION_VIEW intent to open the file, and
        // nextStarted returns that intent.
        Intent viewer = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The file is saved in the public Downloads directory under its attachment name, and its
        // bytes are decoded as UTF-8 before comparison.
        File file = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "진단서.txt");
        assertEquals("진료 확인서: 정바다", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
