package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureListForWeekActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;

import stubserver.AttendanceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server for each test; helpers put the app in the state a user leaves it in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AttendanceServer server;

    @Before
    public void startServer() throws Exception {
        server = new AttendanceServer().start();
        AppDriver.setUpDevice();
        CustomConst.HOME_URL = "";
    }

    @After
    public void stopServer() throws Exception {
        // Answers still on their way are delivered now, not into the next test's main looper.
        AppDriver.pause(300);
        server.stop();
        // Glide keeps one instance and one disk cache, and FileProvider its roots, for the process;
        // each test starts without them, as each runs in new folders.
        for (Field field : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Lecture 101's session of the week, as the week list hands it on. */
    protected static LectureItem session(int week) {
        LectureItem lecture = LectureWeekTest.lecture(101, "자료구조");
        lecture.lecture_week = week;
        lecture.class_no = 1;
        return lecture;
    }

    /** The student list of lecture 101's session of the week, logged in as its professor and loaded. */
    protected Activity openStudents(int week) {
        loggedIn("P1001", "김교수");
        Activity students = AppDriver.launch(LectureStudentListActivity.class, "LECTURE_DATA", session(week));
        RecyclerView list = students.findViewById(R.id.lecture_student_list_rv);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Robolectric's spinner reports the week's selection twice; the second answer comes too.
        AppDriver.pause(300);
        return students;
    }

    /** The screen that the drawer's row opens from another screen, logged in as a professor. */
    protected Activity openFromDrawer(int row) {
        tapDrawerRow(row);
        return AppDriver.follow();
    }

    /** Taps the drawer's row on a screen, logged in as a professor, and returns that screen. */
    protected Activity tapDrawerRow(int row) {
        loggedIn("P1001", "김교수");
        Activity other = AppDriver.launch(LectureListForWeekActivity.class, "LECTURE_DATA", LectureWeekTest.lecture(101, "자료구조"));
        AppDriver.row(other.findViewById(R.id.drawer_list_rv), row).findViewById(R.id.item_row_ll).performClick();
        return other;
    }

    /** Refreshes the screen while its server answers nothing; no row of the last read may stay. */
    protected static void refreshFailing(Activity activity, RecyclerView list) {
        CustomConst.HOME_URL = "https://attendance.example/offline";
        shadowOf(activity).clickMenuItem(R.id.refresh_menu_item);
        AppDriver.dialog(R.string.network_error);
        AppDriver.waitUntil(() -> list.getChildCount() == 0);
    }

    /** A fingerprint sensor with a finger enrolled, behind a secure lock, that the app may use. */
    protected static ShadowFingerprintManager enrolledSensor() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(AppDriver.app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(AppDriver.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        return sensor;
    }

    /** The state after a login by the user: the university, the user and granted permissions. */
    protected String loggedIn(String userNo, String userName) {
        UniversityInformation univ = UniversityInformation.getInstance(AppDriver.app());
        univ.setUniversityCode("EXAMPLE");
        univ.setHomeUrl("https://attendance.example");
        univ.setUniversityAccessUrl("https://checkin.example");
        univ.setFingerprintUseYN("N");
        CustomConst.HOME_URL = "https://attendance.example";
        String token = server.issueToken(userNo);
        UserInformation user = UserInformation.getInstance(AppDriver.app());
        user.setToken(token);
        user.setUserNo(userNo);
        user.setUserName(userName);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        return token;
    }
}
