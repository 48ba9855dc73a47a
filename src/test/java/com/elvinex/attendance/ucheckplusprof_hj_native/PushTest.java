/*
 * Covers FCM token registration and incoming and outgoing pushes. Services are run by hand because
 * Robolectric does not start them. runRegistration plays the system's part by running the
 * RegistrationIntentService the app asked for. receive delivers a messaging intent to
 * MyFirebaseMessagingService, while card and sendPush drive the student card's push button and
 * compose dialog. server.requests records every path the stub server received, and registrations
 * counts the token update calls in it.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.PushAlertDialogActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.PushProcessSelectActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Fcm.MyFirebaseInstanceIDService;
import com.elvinex.attendance.ucheckplusprof_hj_native.Fcm.MyFirebaseMessagingService;
import com.elvinex.attendance.ucheckplusprof_hj_native.Fcm.RegistrationIntentService;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.UserDetailDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /** Runs the registration service that the app started, as the system would. */
    private static void runRegistration() {
        // The app queues the service start asynchronously, so the test peeks until it appears
        // before taking it.
        AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedService() != null);
        // getNextStartedService removes the intent from the queue. The next runRegistration
        // therefore waits for a new start and does not reuse this one.
        Intent intent = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
    }

    private int registrations() {
        // Counts exact path matches only, so each call of this endpoint adds one.
        return Collections.frequency(server.requests, "/api/pro/updateFcmToken.do");
    }

    @Test
    public void theTokenIsRegisteredFromTheStartPageAndOnRefreshButOnlyOnceAndOnlyForAUser() throws Exception {
        loggedIn("P1001", "김교수");
        AppDriver.launch(FindActivity.class);
        runRegistration();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The registration runs in the background, so the test waits until the token the service
        // sent is saved locally as the server-saved token.
        AppDriver.waitUntil(() -> token.equals(UserInformation.getInstance(AppDriver.app()).getServerSavedGCDRegistrationToken()));
        // The stub server keeps the token in the first professor record's gcm_id field.
        assertEquals(token, server.data.getJSONArray("professors").getJSONObject(0).getString("gcm_id"));

        // Clearing the queue leaves only the start that onTokenRefresh causes for the next
        // runRegistration to find.
        shadowOf(AppDriver.app()).clearStartedServices();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        runRegistration();
        // The pause gives a second update request time to arrive if one were sent; the count
        // staying at 1 shows an unchanged token is not sent again.
        AppDriver.pause(500);
        assertEquals(1, registrations());

        // With the user cleared, a refresh still runs the service but sends nothing.
        UserInformation.getInstance(AppDriver.app()).clearData();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        runRegistration();
        AppDriver.pause(500);
        assertEquals(1, registrations());
        // The default passed is true, so the assertion fails if the flag is missing and passes
        // only if it was explicitly stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getBoolean("sentTokenToServer", true));
    }

    /**
     * FCM carries a notification payload in the intent extras under the gcm.notification.* keys,
     * which the messaging service exposes as the message's notification title and body.
     */
    private static void receive(String title, String body) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("gcm.notification.title", title);
        push.putExtra("gcm.notification.body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void aPushWithTheAppInFrontShowsItsTitleBodyAndLinks() {
        // No process list is set here, unlike the background test, so the app is handled as being
        // in front and shows an alert screen instead of a notification.
        receive("휴강 안내", "자세한 내용은 http://notice.example/123 을 보세요.");

        Activity alert = AppDriver.follow();
        assertTrue(alert instanceof PushAlertDialogActivity);
        assertEquals("휴강 안내", alert.getTitle().toString());
        // The link is shown as its own text as well as inside the body.
        assertTrue(AppDriver.texts(alert).containsAll(Arrays.asList("자세한 내용은 http://notice.example/123 을 보세요.", "http://notice.example/123")));
    }

    @Test
    public void aPushWithoutATitleAndABodyIsNotShown() {
        // A data-only message with no notification title or body.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("score", "5x1"))
                .create().startCommand(0, 1);

        AppDriver.pause(300);
        // Neither an activity start nor a posted notification may follow.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals(0, shadowOf(AppDriver.app().getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void aPushWithTheAppBehindIsANotificationThatOffersItsLinks() {
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(AppDriver.app().getPackageName(), 1, null);
        // Reporting the app's own process with cached importance makes the app treat itself as
        // behind, so the push becomes a notification.
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(AppDriver.app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(behind));
        receive("휴강 안내", "자세한 내용은 http://notice.example/123 을 보세요.");

        Notification notification = shadowOf(AppDriver.app().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("휴강 안내", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
        // then started as a tap would start it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushProcessSelectActivity.class.getName(), open.getComponent().getClassName());
        Activity choice = AppDriver.start(open);
        AlertDialog links = (AlertDialog) AppDriver.dialog(AppDriver.app().getString(R.string.dialog_tag));
        // The choice dialog lists each link first and the open-app entry after them.
        assertEquals("http://notice.example/123", links.getListView().getAdapter().getItem(0).toString());
        assertEquals(AppDriver.app().getString(R.string.open_app), links.getListView().getAdapter().getItem(1).toString());
        assertTrue(choice != null);
    }

    /** The card of a student of lecture 101's week 2, opened as a photo tap opens it. */
    private static Dialog card(String studentNo) {
        Activity host = AppDriver.launch(FindActivity.class);
        UserDetailDialog card = new UserDetailDialog(host, studentNo, session(2));
        card.show();
        // The container is shown only once the student's details have loaded, so the card is ready
        // to use when it is returned.
        AppDriver.waitUntil(() -> card.findViewById(R.id.user_popup_container_ll).isShown());
        return card;
    }

    private static void sendPush(Dialog card, String text) {
        card.findViewById(R.id.user_detail_push_btn_ll).performClick();
        // The compose dialog is found by its title string, which fails the test if the push button
        // opened something else.
        AlertDialog compose = (AlertDialog) AppDriver.dialog(R.string.tag_send_push_msg);
        ((EditText) compose.findViewById(R.id.send_push_contents_et)).setText(text);
        compose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPushToAStudentFromTheCardIsSent() {
        loggedIn("P1001", "김교수");
        sendPush(card("20201234"), "오늘 수업 자료를 확인하세요.");

        AppDriver.waitUntil(() -> AppDriver.app().getString(R.string.msg_push_message_sent).equals(AppDriver.toast()));
    }

    @Test
    public void aPushThatCantReachTheServiceSaysSoOnTheCard() {
        loggedIn("P1001", "김교수");
        Dialog card = card("20201234");
        // The test depends on this system property to make the push request fail, so the error
        // dialog appears instead of the sent toast.
        System.setProperty("https.proxyPort", "1");
        sendPush(card, "오늘 수업 자료를 확인하세요.");

        AppDriver.dialog(R.string.network_error);
    }

    @Test
    public void aPushToAnUnknownTokenFailsAndAStudentWithoutOneCantGetIt() throws Exception {
        loggedIn("P1001", "김교수");
        Dialog card = card("20211111");
        // Changing the third stub student's token makes the push service reject it; the failure
        // toast then carries the service's NotRegistered error after the fixed message.
        server.data.getJSONArray("students").getJSONObject(2).put("student_fcm_id", "fcm-replaced");
        sendPush(card, "오늘 수업 자료를 확인하세요.");
        AppDriver.waitUntil(() -> String.valueOf(AppDriver.toast()).startsWith(AppDriver.app().getString(R.string.msg_failed_to_send_push_message)));
        assertTrue(AppDriver.toast().contains("NotRegistered"));

        // This student has no token, so the push button shows the no_fcm_token dialog instead of
        // the compose dialog.
        card("20205678").findViewById(R.id.user_detail_push_btn_ll).performClick();
        AppDriver.dialog(R.string.no_fcm_token);
    }
}
