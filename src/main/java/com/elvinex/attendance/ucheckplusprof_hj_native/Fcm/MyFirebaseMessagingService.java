/*
 * Turns incoming FCM pushes into UI. Both onMessageReceived and handleIntent take a title and
 * body, drop pushes missing either, and pass them to sendNotification. That method extracts links
 * from the body and asks ForegroundCheckTask whether the app's process is in the foreground. It
 * then either launches PushAlertDialogActivity at once or posts a system notification that opens
 * PushProcessSelectActivity, and both carry the links under "URLS".
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fcm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.PushAlertDialogActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.PushProcessSelectActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The checks run in order so each getNotification() result is tested before its getters
        // are called; data-only messages, which have no notification part, are dropped here.
        if(remoteMessage == null || remoteMessage.getNotification() == null || remoteMessage.getNotification().getTitle() == null || remoteMessage.getNotification().getBody() == null) {
            return;
        }

        remoteMessage.getData();
        String title = remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();

        this.sendNotification(title, body);
    }

    /**
     * Does not call super, so the library's own handling of the intent does not run here. Title
     * and body come from the gcm.notification extras; as in onMessageReceived, a push without both
     * is not shown.
     */
    @Override
    public void handleIntent(Intent intent) {
        // A null intent, or one without extras, shows nothing.
        if(intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String title = bundle.getString("gcm.notification.title");
            String body = bundle.getString("gcm.notification.body");
            if (title == null || body == null) {
                return;
            }

            this.sendNotification(title , body);
        }
    }

    /**
     * 푸시 메시지 수신 후 처리 부분
     */
    @TargetApi(26)
    private void sendNotification(String messageTitle, String messageBody) {
        // Links are taken from the original body before branching, so both the dialog and the
        // notification get the same array.
        String[] urls = CommonUtil.extractLinks(messageBody);
        boolean isForegroundState;
        try {
            // execute().get() blocks this thread until the background check returns. Any
            // exception, including an interrupt, counts as background, so a notification is posted
            // instead of the dialog.
            isForegroundState = new ForegroundCheckTask().execute(this).get();
        } catch (Exception e) {
            ULog.e("[오류] foregroundCheck 실패");
            isForegroundState = false;
        }

        ULog.e("foreground : " + isForegroundState);
        if (isForegroundState) {
            // Foreground 상태일때는 이곳에서 처리한다.
            Intent intent = new Intent(this, PushAlertDialogActivity.class);
            // With SINGLE_TOP, if the dialog activity is already on top, it receives the new
            // extras through onNewIntent instead of a second instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TITLE", messageTitle);
            intent.putExtra("MESSAGE", messageBody);
            intent.putExtra("URLS", urls);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, with its
            // extras replaced by the latest push. FLAG_ONE_SHOT lets it fire only once, and it is
            // sent right away.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                // If sending fails, the failure is only logged and this push is not shown in any
                // form.
                pendingIntent.send();
            } catch (Exception ex) {
                ULog.e("[오류] 다이얼로그 액티비티 이동 실패");
            }
        } else {
            // Background 상태일때는 이곳에서 처리한다.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Background path: a system notification is built instead of opening an activity.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // 노티피케이션 빌더 선언
            Notification.Builder builder = new Notification.Builder(this);
            // 오레오 이상의 경우 채널을 설정해야 하기 때문에 버전 체크를 한다.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and up a channel must exist before notify. Creating it again with the
                // same id only updates its name and description, so the importance, lights,
                // vibration and lockscreen settings stay as they were first created.
                ULog.e("Android Oreo 이상");

                // 채널 아이디
                String channelID = getString(R.string.channel_id);
                // 채널 이름
                String channelName = getString(R.string.channel_name);
                // 채널 설명
                String channelDescription = getString(R.string.channel_desc);
                // 빌더 재선언
                builder = new Notification.Builder(getApplicationContext(), channelID);
                // 채널 선언
                NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                // 채널 설명 설정
                notificationChannel.setDescription(channelDescription);
                // 알림 LED 사용
                notificationChannel.enableLights(true);
                // 알림 LED 색상 설정
                notificationChannel.setLightColor(Color.GREEN);
                // 진동 사용
                notificationChannel.enableVibration(true);
                // 진동 패턴 설정
                notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
                // 잠금화면에 해당 노티피케이션 표시 설정
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // 채널 설정
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                // Below Oreo no channel exists, and the builder's own defaults set sound and
                // vibration.
                ULog.e("Android Oreo 미만");
            }

            // 버전에 따른 스몰아이콘 이미지 처리
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both version branches set the same icon, so the check does not change the
                // result.
                builder.setSmallIcon(R.drawable.ucheck_plus_notification); //Notification icon
            } else {
                builder.setSmallIcon(R.drawable.ucheck_plus_notification); //Notification icon
            }

            // 실제 설정한 값대로 노티피케이션을 생성하기 위한 처리 부분
            Intent newIntent = new Intent(this, PushProcessSelectActivity.class);
            newIntent.putExtra("URLS", urls);
            // CLEAR_TOP with SINGLE_TOP clears the activities above an existing
            // PushProcessSelectActivity and reuses that instance, delivering the URLS extra to it.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (TextUtils.isEmpty(messageBody)) {
                messageBody = "";
            }

            builder.setColor(Color.TRANSPARENT);
            builder.setContentTitle(messageTitle);
            builder.setTicker(messageTitle);
            // With setOnlyAlertOnce(false), every push alerts again even though it replaces the
            // same notification id.
            builder.setOnlyAlertOnce(false);
            builder.setUsesChronometer(false);
            builder.setAutoCancel(true);
            builder.setSound(defaultSoundUri);
            builder.setStyle(new Notification.BigTextStyle().bigText(messageBody));
            // DEFAULT_ALL asks for the default sound, vibration and lights; on API 26 and up the
            // channel settings override these builder values.
            builder.setDefaults(Notification.DEFAULT_ALL);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    newIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            // The fixed id 0 means each new push replaces the previous notification instead of
            // stacking beside it.
            notificationManager.notify(0, builder.build());
        }
    }

    /**
     * An inner AsyncTask, used synchronously through get() in sendNotification to answer one
     * question: is this app's process in the foreground?
     */
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            // The application context is used so the check holds no reference to the service
            // itself.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // On recent Android versions this list holds only the caller's own processes; a null
            // list is treated as background.
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process named exactly after the package counts. For example, for
                // package "a.b", a process "a.b:remote" is never treated as foreground.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
