/*
 * Tests notices end to end against the server: the list opened from the drawer, a notice's screen
 * and its attachment download, writing a notice with attachments, and deleting one notice or a
 * batch. Shared helpers keep the current RecyclerView in list, read its titles, and follow a row
 * through NoticeViewActivity to the file-viewer intent. The server's fixture data, its record of
 * requests and its stored files are used both to set up cases and to check what reached it.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.NoticeListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.NoticeViewActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.NoticeWriteActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.NoticeItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoticeTest extends AppTestBase {

    /**
     * The notice list now on screen. openList sets it, and tests that return to the list reset it,
     * because titles and download read from it.
     */
    private RecyclerView list;

    /** The notice list, opened from the drawer of another screen. */
    private Activity openList() {
        // Drawer entry 1 must lead to the notice list.
        Activity notices = openFromDrawer(1);
        assertTrue(notices instanceof NoticeListActivity);
        list = notices.findViewById(R.id.notice_detail_list_rv);
        // The list is ready only once at least one notice has loaded.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return notices;
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads the title of each row, one per adapter position.
            out.add(((android.widget.TextView) AppDriver.row(list, i).findViewById(R.id.notice_row_title_tv)).getText().toString());
        }
        return out;
    }

    /** Opens the notice's row and downloads its first attachment; returns the file written. */
    private File download(int row) {
        AppDriver.row(list, row).findViewById(R.id.notice_row_ll).performClick();
        Activity view = AppDriver.follow();
        LinearLayout files = view.findViewById(R.id.notice_detail_file_attachment_append_ll);
        // Attachment rows are added after the notice loads, so the wait must come before the
        // click.
        AppDriver.waitUntil(() -> files.getChildCount() > 0);
        files.getChildAt(0).findViewById(R.id.attachment_list_row_ll).performClick();
        ((AlertDialog) AppDriver.dialog(R.string.dialog_tag)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent viewer = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The file reaches the viewer through the app's FileProvider with read permission granted,
        // not as a plain file path.
        assertEquals("com.elvinex.attendance.ucheckplusprof_hj_native.fileprovider", viewer.getData().getAuthority());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Maps the content URI's last segment to a file of that name in the external Downloads
        // folder, where the download is expected.
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), viewer.getData().getLastPathSegment());
    }

    private Activity openWrite() {
        loggedIn("P1001", "김교수");
        Activity write = AppDriver.launch(NoticeWriteActivity.class);
        Spinner target = write.findViewById(R.id.notice_write_target_lecture_spinner);
        // Three entries must be loaded. Position 0 is refused as no target (see
        // theTargetTitleAndContentsAreRequired), so tests select position 1.
        AppDriver.waitUntil(() -> target.getAdapter().getCount() == 3);
        return write;
    }

    private static void attach(Activity write, String name, byte[] bytes) {
        write.findViewById(R.id.notice_file_browse_btn).performClick();
        // AppDriver.pickFile answers the picker opened by the browse button. A null bytes is the
        // case the write screen reports as a missing file.
        AppDriver.pickFile(write, name, bytes);
    }

    @Test
    public void theListShowsNewestFirstWithTheAttachmentMarkAndARowOpensTheNotice() {
        openList();
        // The newer notice is on top, and only the second row shows the attachment mark.
        assertEquals(Arrays.asList("휴강 안내", "중간고사 안내"), titles());
        assertEquals(View.GONE, AppDriver.row(list, 0).findViewById(R.id.notice_attach_iv).getVisibility());
        assertEquals(View.VISIBLE, AppDriver.row(list, 1).findViewById(R.id.notice_attach_iv).getVisibility());

        AppDriver.row(list, 1).findViewById(R.id.notice_row_ll).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(NoticeViewActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 is notice 1 of the data, passed whole under NOTICE_DATA.
        assertEquals(1, ((NoticeItem) next.getParcelableExtra("NOTICE_DATA")).notice_no);
    }

    @Test
    public void aFailedReloadLeavesNoRowOfTheLastRead() {
        refreshFailing(openList(), list);
    }

    @Test
    public void anAttachmentDownloadsIntoTheDownloadFolderAndOpens() throws Exception {
        openList();
        // Row 1 holds the attachment. The written file must keep the attachment's name and its
        // UTF-8 text.
        File file = download(1);
        assertEquals("시험범위.txt", file.getName());
        assertEquals("1장부터 6장까지", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aWrittenNoticeIsListedAndItsAttachmentComesBackByteForByte() throws Exception {
        Activity write = openWrite();
        ((Spinner) write.findViewById(R.id.notice_write_target_lecture_spinner)).setSelection(1);
        ((EditText) write.findViewById(R.id.notice_write_title_et)).setText("과제 안내");
        ((EditText) write.findViewById(R.id.notice_write_contents_et)).setText("첨부한 과제를 다음 주까지 내세요.");
        byte[] report = new byte[3000];
        for (int i = 0; i < report.length; i++) {
            // i * 31 wraps when cast to a byte, giving 3000 bytes of varied values. The
            // byte-for-byte compare would then show any truncation or change of the contents.
            report[i] = (byte) (i * 31);
        }
        // a PDF whose name holds an image type is sent as it is
        attach(write, "과제1_png.pdf", report);
        // Submitting asks for confirmation, and the notice is sent only after the positive button.
        write.findViewById(R.id.notice_write_submit_btn).performClick();
        ((AlertDialog) AppDriver.dialog(R.string.notice_write_confirm_msg)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // After sending, the write screen leads to the notice list, which now holds three notices
        // with the new one first.
        Activity notices = AppDriver.follow();
        assertTrue(notices instanceof NoticeListActivity);
        list = notices.findViewById(R.id.notice_detail_list_rv);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("과제 안내", titles().get(0));
        File file = download(0);
        assertEquals("과제1_png.pdf", file.getName());
        // The download must equal the attached bytes exactly.
        assertArrayEquals(report, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anOwnNoticeIsDeletedFromItsScreen() throws Exception {
        openList();
        AppDriver.row(list, 1).findViewById(R.id.notice_row_ll).performClick();
        Activity view = AppDriver.follow();
        // The attachment container becomes visible once the notice has loaded, so the remove
        // button acts on a loaded notice.
        AppDriver.waitUntil(() -> view.findViewById(R.id.notice_detail_file_attachment_container_ll).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.notice_detail_remove_btn).performClick();
        ((AlertDialog) AppDriver.dialog(R.string.notice_delete_confirm_msg)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity notices = AppDriver.follow();
        // The list reopens with the deleted-notice toast and only the other notice.
        assertEquals(AppDriver.app().getString(R.string.msg_deleted_notice), AppDriver.toast());
        list = notices.findViewById(R.id.notice_detail_list_rv);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("휴강 안내"), titles());
        // The server no longer holds F0001, the attachment of the deleted notice.
        assertEquals(null, server.file("F0001"));
    }

    @Test
    public void aBatchDeletesTheOwnNoticesSelected() throws Exception {
        // Copies notice 0 of the data, author included, as a third notice numbered 3 with its own
        // title and no attachments.
        JSONObject own = new JSONObject(server.data.getJSONArray("notices").getJSONObject(0).toString()).put("notice_no", 3)
                .put("notice_title", "보강 안내").put("attachments", new JSONArray());
        server.data.getJSONArray("notices").put(own);
        Activity notices = openList();
        notices.findViewById(R.id.notice_select_all_btn).performClick();
        notices.findViewById(R.id.notice_batch_btn).performClick();
        ((AlertDialog) AppDriver.dialog(AppDriver.app().getString(R.string.change_attend_batch_confirm, "2"))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Three rows were listed, yet the confirm text counted 2, so select-all took only the two
        // own notices. One row remains.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("휴강 안내"), titles());
    }

    @Test
    public void anotherAuthorsNoticeIsNotDeleted() {
        Activity notices = openList();
        // the number area selects any row
        AppDriver.row(list, 0).findViewById(R.id.notice_row_notice_no_ll).performClick();
        notices.findViewById(R.id.notice_batch_btn).performClick();
        ((AlertDialog) AppDriver.dialog(AppDriver.app().getString(R.string.change_attend_batch_confirm, "1"))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The server refuses another author's notice, and both rows stay in the list.
        AppDriver.dialog(R.string.error_api_not_your_own_notice);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void attachmentsAreCheckedForReadabilityDuplicatesCountSizeAndType() {
        Activity write = openWrite();
        LinearLayout rows = write.findViewById(R.id.notice_attach_file_ll);

        // Each refused attachment is reported by a toast instead of adding a row.
        attach(write, "없는파일.pdf", null);
        assertEquals(AppDriver.app().getString(R.string.file_not_exist_error), AppDriver.toast());
        attach(write, "setup.exe", new byte[10]);
        assertEquals(AppDriver.app().getString(R.string.file_is_not_allowed_extension), AppDriver.toast());
        // 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one byte over the 5 MB limit named in the
        // message.
        attach(write, "big.zip", new byte[5 * 1024 * 1024 + 1]);
        assertEquals(AppDriver.app().getString(R.string.file_is_too_huge, "5"), AppDriver.toast());
        attach(write, "a.txt", new byte[10]);
        // A second a.txt with the same name and contents is refused as already listed.
        attach(write, "a.txt", new byte[10]);
        assertEquals(AppDriver.app().getString(R.string.file_is_already_entry), AppDriver.toast());
        // With a.txt accepted, b to e bring the count to 5. f.txt would be the sixth, so it is
        // refused and five rows remain.
        for (String name : new String[]{"b.txt", "c.txt", "d.txt", "e.txt", "f.txt"}) {
            attach(write, name, new byte[10]);
        }
        assertEquals(AppDriver.app().getString(R.string.file_is_too_many, "5"), AppDriver.toast());
        assertEquals(5, rows.getChildCount());
    }

    @Test
    public void theTargetTitleAndContentsAreRequired() {
        Activity write = openWrite();
        // Fields are checked in order: target, then title, then contents. Each click reports only
        // the first one missing.
        write.findViewById(R.id.notice_write_submit_btn).performClick();
        AppDriver.dialog(R.string.notice_write_target_lecture_is_empty_warning);
        ((Spinner) write.findViewById(R.id.notice_write_target_lecture_spinner)).setSelection(1);
        write.findViewById(R.id.notice_write_submit_btn).performClick();
        AppDriver.dialog(R.string.notice_write_title_is_empty_warning);
        ((EditText) write.findViewById(R.id.notice_write_title_et)).setText("제목");
        write.findViewById(R.id.notice_write_submit_btn).performClick();
        AppDriver.dialog(R.string.notice_write_contents_is_empty_warning);

        // None of the three refused submits may reach the server's insertNotice request.
        assertTrue(!server.requests.contains("/api/pro/insertNotice.do"));
    }
}
