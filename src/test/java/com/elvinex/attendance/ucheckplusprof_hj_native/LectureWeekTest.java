/*
 * Tests the weekly lecture screen. It launches LectureListForWeekActivity with a LectureItem under
 * the "LECTURE_DATA" extra, then checks the session rows, the week grid and the hand-off to the
 * student list. One test binds a LectureListForWeekAdapter row directly, to see how the
 * lecture-type text is rebuilt when the same view holder is reused. The other drives the whole
 * screen against the server's data through AppDriver.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureListForWeekActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.LectureListForWeekAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LectureWeekTest extends AppTestBase {

    /**
     * Builds the smallest LectureItem the screen needs: type 0 plus a number and a name. Callers
     * set any further fields.
     */
    static LectureItem lecture(int lectureNo, String lectureNm) {
        LectureItem item = new LectureItem();
        item.type = 0;
        item.lecture_no = lectureNo;
        item.lecture_nm = lectureNm;
        return item;
    }

    @Test
    public void aSessionOfNoKnownTypeShowsNoTypeOfTheRowBefore() {
        loggedIn("P1001", "김교수");
        Activity activity = AppDriver.launch(LectureListForWeekActivity.class, "LECTURE_DATA", lecture(101, "자료구조"));
        ArrayList<RootItem> items = new ArrayList<>();
        items.add(sessionOfType("2"));
        LectureListForWeekAdapter adapter = new LectureListForWeekAdapter(items, activity);
        // The holder is created once and bound twice, so the second bind shows whether an empty
        // lecture_type overwrites the text left by the first bind.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), LectureListForWeekAdapter.LECTURE_LIST_FOR_WEEK_TYPE_ROW);
        adapter.onBindViewHolder(row, 0);
        TextView type = row.itemView.findViewById(R.id.lecture_week_lecture_type_tv);
        // The expected text comes from TextMapper itself, so the check does not depend on the
        // wording of the label.
        assertEquals(TextMapper.getStringFromLectureType(activity, "2"), type.getText().toString());

        items.set(0, sessionOfType(""));
        adapter.onBindViewHolder(row, 0);
        assertEquals("", type.getText().toString());
    }

    private static LectureItem sessionOfType(String lectureType) {
        LectureItem item = lecture(101, "자료구조");
        // Marks the item as a session row so the adapter binds it with the row layout.
        item.type = LectureListForWeekAdapter.LECTURE_LIST_FOR_WEEK_TYPE_ROW;
        item.lecture_type = lectureType;
        item.out_check_yn = "N";
        return item;
    }

    @Test
    public void theGridShowsEveryWeekAndACellShowsThatWeeksSessionWhichOpensItsStudents() {
        loggedIn("P1001", "김교수");
        Activity activity = AppDriver.launch(LectureListForWeekActivity.class, "LECTURE_DATA", lecture(101, "자료구조"));
        GridView grid = activity.findViewById(R.id.lecture_week_gv);
        RecyclerView sessions = activity.findViewById(R.id.lecture_list_for_week_rv);
        // The grid is ready only once its adapter lists 8 weeks. The cell lookups below need those
        // entries to exist.
        AppDriver.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);

        // the week under way is shown first
        assertEquals(1, sessions.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(AppDriver.row(sessions, 0)).contains("[5주차] 자료구조"));

        // Grid position 1 is week 2. getView with no convertView builds a fresh cell whose block
        // click selects that week.
        View week2 = grid.getAdapter().getView(1, null, grid);
        week2.findViewById(R.id.week_block_rl).performClick();
        View row = AppDriver.row(sessions, 0);
        assertTrue(AppDriver.texts(row).contains("[2주차] 자료구조"));
        // week 2 of the data: states 1, 6, 3 and 1
        assertTrue(AppDriver.texts(row).contains("2 (50%)"));

        row.findViewById(R.id.lecture_list_for_week_row_ll).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(LectureStudentListActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the session of the selected week 2, not of the week under
        // way.
        assertEquals(2, ((LectureItem) next.getParcelableExtra("LECTURE_DATA")).lecture_week);
    }
}
