/*
 * Tests the professor's lecture list, reached from FindActivity when no session is under way. The
 * first lecture in the fixture data is shifted by a day before login, and FindActivity forwards to
 * MyLectureListActivity. The tests check the term spinner, each lecture's attendance share and pie
 * chart, row and quick-button navigation, and a failed reload. They also check the update dialog,
 * which is chosen from the version fields of the server's app data.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureListForWeekActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.MyLectureListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;

import org.junit.Test;

import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyLectureListTest extends AppTestBase {

    /** The start page with no session under way leads here. */
    private Activity openMyLectures() throws Exception {
        // Editing server.data before login changes what the server answers. Setting day_offset to
        // 1 on this lecture is what keeps a session from being under way.
        server.data.getJSONArray("lectures").getJSONObject(0).put("day_offset", 1);
        loggedIn("P1001", "김교수");
        AppDriver.launch(FindActivity.class);
        // follow yields the activity that FindActivity started, which must be the lecture list.
        Activity activity = AppDriver.follow();
        assertTrue(activity instanceof MyLectureListActivity);
        return activity;
    }

    @Test
    public void theTermsLecturesShowTheirSharesAndARowOpensItsWeeks() throws Exception {
        Activity activity = openMyLectures();
        RecyclerView list = activity.findViewById(R.id.my_lecture_list_rv);
        // The term has two lectures, and the spinner offers two entries.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, ((android.widget.Spinner) activity.findViewById(R.id.my_lecture_year_term_spinner)).getAdapter().getCount());

        View row = AppDriver.row(list, AppDriver.app().getString(R.string.label_lecture_name) + " 자료구조 (CS201)");
        // 15 counted results of lecture 101, 8 of them attendances
        assertTrue(AppDriver.texts(row).contains("출석 53.3%"));
        // 8 / 15 = 0.5333, shown to one decimal as 53.3%. The chart's centre text is the count 15.
        assertEquals("15", ((PieChartView) row.findViewById(R.id.my_lecture_attendance_pie_chart)).getPieChartData().getCenterText2());

        row.findViewById(R.id.my_lecture_list_row_ll).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(LectureListForWeekActivity.class.getName(), next.getComponent().getClassName());
        // The row passes its whole LectureItem to the weekly screen, identified here by lecture
        // number 101.
        assertEquals(101, ((LectureItem) next.getParcelableExtra("LECTURE_DATA")).lecture_no);
    }

    @Test
    public void aFailedReloadLeavesNoRowOfTheLastRead() throws Exception {
        Activity activity = openMyLectures();
        RecyclerView list = activity.findViewById(R.id.my_lecture_list_rv);
        // Waits for two laid-out rows, so there are rows of the last read on screen for
        // refreshFailing to see removed.
        AppDriver.waitUntil(() -> list.getChildCount() == 2);

        refreshFailing(activity, list);
    }

    @Test
    public void theQuickButtonGoesBackToTheStartPage() throws Exception {
        Activity activity = openMyLectures();
        activity.findViewById(R.id.quick_find_floating_btn).performClick();

        assertEquals(FindActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRequiredVersionAboveTheAppsForcesTheUpdate() throws Exception {
        // Both the essential and the last version are raised to 10, above the app's own version.
        // The update is then required, and the dialog offers no close button.
        server.data.getJSONObject("app").put("essential_app_ver", 10).put("last_app_ver", 10);
        openMyLectures();

        Dialog dialog = AppDriver.dialog(R.string.version_upgrade_dialog_essential_message);
        assertFalse(AppDriver.texts(dialog).contains(AppDriver.app().getString(R.string.version_upgrade_dialog_close_button_title)));
    }

    @Test
    public void aNewerLastVersionOffersTheUpdate() throws Exception {
        // Only the last version is raised, so the update is offered with a close button.
        server.data.getJSONObject("app").put("last_app_ver", 10);
        openMyLectures();

        Dialog dialog = AppDriver.dialog(R.string.version_upgrade_dialog_message);
        assertTrue(AppDriver.texts(dialog).contains(AppDriver.app().getString(R.string.version_upgrade_dialog_close_button_title)));
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        Activity activity = openMyLectures();
        RecyclerView list = activity.findViewById(R.id.my_lecture_list_rv);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // A short pause after the list loads gives a late update dialog time to appear before the
        // check.
        AppDriver.pause(500);

        // No showing dialog may carry the market button, so no update dialog of either kind is
        // open.
        for (Dialog dialog : AppDriver.showingDialogs()) {
            assertFalse(AppDriver.texts(dialog).contains(AppDriver.app().getString(R.string.version_upgrade_dialog_market_button_title)));
        }
    }
}
