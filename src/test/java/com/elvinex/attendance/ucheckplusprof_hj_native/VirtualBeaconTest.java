/*
 * Covers the virtual beacon flow: the student list's attendance button and time picker open the
 * beacon screen, whose fragment starts VirtualBeaconService, which advertises over Bluetooth LE
 * under the professor's beacon name until it is stopped or the limit runs out. Robolectric doesn't
 * run started services, so runStartedService takes the start intent and drives the service by
 * hand; the checks then read the shadows of the adapter, vibrator and service. Other tests cover
 * the screen's refusals (no Bluetooth, no beacon name, a power change while running), the
 * service's self-stop on a bad start, and row rebinding in the student adapter.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.AttendStudentListAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.StudentDetailAttendListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.VirtualBeaconActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Service.VirtualBeaconService;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttendStudentItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.SecTimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VirtualBeaconTest extends AppTestBase {

    /** The beacon screen for an attendance check of the session under way. */
    private Activity openBeacon(long limitSec) {
        // Logs in first, then skips the list and the time picker: the week 5 session, method 1 and
        // the limit in seconds go straight into the intent.
        loggedIn("P1001", "김교수");
        Intent intent = new Intent(AppDriver.app(), VirtualBeaconActivity.class);
        intent.putExtra("LECTURE_DATA", session(5));
        intent.putExtra("ATTEND_METHOD", 1);
        intent.putExtra("LIMIT_TIME_SEC", limitSec);
        return AppDriver.start(intent);
    }

    /** Runs the service the fragment started, as the system would. */
    private static Service runStartedService() {
        // The start is asynchronous, so the helper first waits for the intent; create and then
        // startCommand with flags 0 and start id 1 replay the system's calls.
        AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedService() != null);
        Intent intent = shadowOf(AppDriver.app()).getNextStartedService();
        return Robolectric.buildService(VirtualBeaconService.class, intent).create().startCommand(0, 1).get();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Reads a private field by reflection; a renamed field fails with NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aBeaconFromTheStudentListAdvertisesTheServersNameAndTheRefreshShowsAStudentsCheck() throws Exception {
        Activity students = openStudents(5);
        students.findViewById(R.id.lecture_student_att_btn).performClick();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SecTimePickerDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the picker unchanged gives the default limit of 600 seconds checked below.
        Intent next = AppDriver.nextStarted();
        assertEquals(1, next.getIntExtra("ATTEND_METHOD", 0));
        assertEquals(600L, next.getLongExtra("LIMIT_TIME_SEC", 0));

        Activity beacon = AppDriver.start(next);
        Service service = runStartedService();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // Waits 3.5 seconds with the service running before the adapter and the countdown are
        // read.
        AppDriver.pause(3500);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The advertised name is the beacon name the server holds for the professor;
        // aProfessorWithoutABeaconNameIsToldSo blanks it to reach the error path.
        assertEquals("UCHK-P1001", adapter.getName());
        assertTrue(shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisingSetRequestCount() > 0);
        assertEquals(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH, ((AdvertiseSettings) field(service, "mAdvertiseSettings")).getTxPowerLevel());
        assertEquals(View.VISIBLE, beacon.findViewById(R.id.virtual_beacon_layer_ll).getVisibility());
        // From a 600-second limit, about 3.5 seconds later the countdown reads something like
        // 9:56, hence the 9:\d+ pattern.
        assertTrue(((TextView) beacon.findViewById(R.id.virtual_beacon_limit_time_tv)).getText().toString().matches("9:\\d+"));

        // a student's phone sees the beacon
        assertTrue(server.studentCheck(101, 5, 1, "20201234", "UCHK-P1001"));
        shadowOf(beacon).clickMenuItem(R.id.refresh_menu_item);
        TextView state = beacon.findViewById(R.id.virtual_beacon_state_tv);
        // Formatted from 4, 1 and 25%, where 1 of 4 is 25%: the one student checked above against
        // the four in the session.
        AppDriver.waitUntil(() -> state.getText().toString().startsWith(AppDriver.app().getString(R.string.tag_attend_state, "4", "1", "25%")));

        beacon.findViewById(R.id.virtual_beacon_power_btn_ll).performClick();
        // The power button stops the service through the context, which Robolectric records as a
        // stopped-service intent.
        assertEquals(VirtualBeaconService.class.getName(), shadowOf(AppDriver.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, beacon.findViewById(R.id.virtual_beacon_layer_ll).getVisibility());

        // a student's row opens that student's attendance history
        RecyclerView list = beacon.findViewById(R.id.virtual_beacon_list_rv);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Rows are found by the student number in parentheses, as the row shows it.
        AppDriver.row(list, "(20201234)").findViewById(R.id.attend_student_row_ll).performClick();
        Intent history = AppDriver.nextStarted();
        assertEquals(StudentDetailAttendListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("20201234", history.getStringExtra("STUDENT_NO"));
    }

    @Test
    public void atTheLimitTheBeaconStopsWithAVibrationAndTheTimeoutMessage() {
        // A 2-second limit lets the countdown reach the timeout text quickly; the pause after it
        // leaves time for the toast, the vibration and the self-stop.
        Activity beacon = openBeacon(2);
        Service service = runStartedService();
        TextView limit = beacon.findViewById(R.id.virtual_beacon_limit_time_tv);
        AppDriver.waitUntil(() -> AppDriver.app().getString(R.string.ptp_timeout).equals(limit.getText().toString()));
        AppDriver.pause(500);

        assertEquals(AppDriver.app().getString(R.string.ptp_timeout_msg), AppDriver.toast());
        assertEquals(1000L, shadowOf((Vibrator) service.getSystemService(Service.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(View.GONE, beacon.findViewById(R.id.virtual_beacon_layer_ll).getVisibility());
    }

    @Test
    public void theServiceStartedWithoutABeaconOrRestartedWithoutAnIntentStops() {
        // An intent without the beacon extras makes the service stop itself after start.
        Service bare = Robolectric.buildService(VirtualBeaconService.class, new Intent(AppDriver.app(), VirtualBeaconService.class)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(bare).isStoppedBySelf());
        Service restarted = Robolectric.buildService(VirtualBeaconService.class).create().get();
        // A null intent, as after a restart without one, must also end in a self-stop.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void aReusedRowShowsNoStateOfTheStudentBefore() {
        Activity beacon = openBeacon(600);
        ArrayList<RootItem> items = new ArrayList<>();
        items.add(attendStudent("20201234", "1", "1"));
        AttendStudentListAdapter adapter = new AttendStudentListAdapter(items, beacon);
        // Binds one holder twice to mimic RecyclerView reuse; the FrameLayout only supplies a
        // context and layout params for inflation.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(beacon), AttendStudentListAdapter.ATTEND_STUDENT_TYPE_ROW);
        adapter.onBindViewHolder(row, 0);
        TextView state = row.itemView.findViewById(R.id.attend_stud_row_result_tv);
        assertEquals(AppDriver.app().getString(R.string.attend_state_cd_common_attend), state.getText().toString());

        // The second student has state 1 but an empty method, so the row must clear the text and
        // icon left by the first bind.
        items.set(0, attendStudent("20205678", "1", ""));
        adapter.onBindViewHolder(row, 0);
        assertEquals("", state.getText().toString());
        assertNull(((ImageView) row.itemView.findViewById(R.id.attend_stud_row_result_iv)).getDrawable());
    }

    private static AttendStudentItem attendStudent(String studentNo, String stateCode, String method) {
        // Builds a minimal row item; the name is just the number, since only the state views are
        // checked.
        AttendStudentItem item = new AttendStudentItem();
        item.type = AttendStudentListAdapter.ATTEND_STUDENT_TYPE_ROW;
        item.student_no = studentNo;
        item.student_nm = studentNo;
        item.attend_state_cd = stateCode;
        item.attend_method = method;
        return item;
    }

    @Test
    public void withoutBluetoothTheBeaconIsRefusedAndGoesBack() {
        // Set before the screen opens, so its Bluetooth check fails at start.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        openBeacon(600);

        ((AlertDialog) AppDriver.dialog(R.string.ptp_error_not_supported_with_hardware)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LectureStudentListActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aProfessorWithoutABeaconNameIsToldSo() throws Exception {
        // Blanks the first professor's beacon name in the fake server's data before the screen
        // reads it; the screen then finishes without starting the service.
        server.data.getJSONArray("professors").getJSONObject(0).put("local_name", "");
        Activity beacon = openBeacon(600);

        ((AlertDialog) AppDriver.dialog(R.string.ptp_error_not_registered)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(beacon::isFinishing);
        assertEquals(null, shadowOf(AppDriver.app()).peekNextStartedService());
    }

    @Test
    public void thePowerCantChangeWhileRunning() {
        Activity beacon = openBeacon(600);
        // The power button is tried only after the running layer is visible, so the toast must be
        // the one for a running beacon.
        AppDriver.waitUntil(() -> beacon.findViewById(R.id.virtual_beacon_layer_ll).getVisibility() == View.VISIBLE);
        beacon.findViewById(R.id.ble_txpower_low_btn).performClick();

        assertEquals(AppDriver.app().getString(R.string.ptp_setting_txpower_running_warn), AppDriver.toast());
    }
}
