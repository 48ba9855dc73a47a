package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AttendanceServer;

/**
 * The app's start on Robolectric with the replacement server: IntroActivity, the permissions
 * allowed as a user would, the login with -Did and -Dpwd (an account of the server's data by
 * default), then each screen the app opens, printed as it shows. Run by README's start command,
 * not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AttendanceServer server = new AttendanceServer().start();
        AppDriver.setUpDevice();
        try {
            Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
            show(activity);
            if (activity.findViewById(R.id.runtime_permission_introduce_ll).isShown()) {
                System.out.println("> allow the permissions");
                activity.findViewById(R.id.runtime_permission_introduce_btn).performClick();
                AppDriver.allowRequestedPermissions(activity);
            }
            activity = AppDriver.follow();
            show(activity);
            if (activity instanceof LoginActivity) {
                String id = System.getProperty("id", "prof01");
                System.out.println("> log in as " + id);
                ((EditText) activity.findViewById(R.id.user_login_id_et)).setText(id);
                ((EditText) activity.findViewById(R.id.user_login_pw_et)).setText(System.getProperty("pwd", "pass1234"));
                activity.findViewById(R.id.user_login_btn).performClick();
                activity = AppDriver.follow();
                show(activity);
            }
            for (int i = 0; i < 2; i++) {
                activity = AppDriver.follow();
                show(activity);
            }
        } catch (AssertionError e) {
            System.out.println("(no further screen)");
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        AppDriver.pause(1000);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppDriver.texts(activity));
        for (Dialog dialog : AppDriver.showingDialogs()) {
            System.out.println("   dialog: " + AppDriver.texts(dialog));
        }
    }
}
