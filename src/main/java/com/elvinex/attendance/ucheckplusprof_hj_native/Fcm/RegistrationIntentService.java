/*
 * Started by MyFirebaseInstanceIDService on a token refresh, it runs on its worker thread: fetches
 * the current FCM token, passes it to sendRegistrationToServer and records the outcome in default
 * SharedPreferences under SENT_TOKEN_TO_SERVER. A REGISTRATION_COMPLETE local broadcast follows
 * whether or not anything was sent.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Fcm.task.GCMSendTask;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        // TAG names the IntentService worker thread.
        super(TAG);
    }
    private static final String TAG = "RegIntentService";
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // If a user token exists and this returns null, token.equals throws in
            // sendRegistrationToServer, and the catch below records false.
            String strToken = FirebaseInstanceId.getInstance().getToken();
            sendRegistrationToServer(strToken);
            ULog.e("GCM 토큰 수신 성공");
        } catch (Exception e) {
            ULog.e("onHandleIntent: Failed to complete token refresh : " + e.getMessage());
            // The flag becomes false only when the fetch or send throws.
            sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

        Intent registrationComplete = new Intent(GCMPreferences.REGISTRATION_COMPLETE);
        // Sent on every path, so listeners always get a completion signal, even after a failure.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
    /**
     * Sends the FCM token to the server unless the same token was already sent.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        ULog.i("[수신된 FCM 토큰] ; " + token);
        SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String userToken = UserInformation.getInstance(this).getToken();
        String savedToken = UserInformation.getInstance(this).getServerSavedGCDRegistrationToken();
        // Without a stored user token nothing is sent, and the flag is set false.
        if(!TextUtils.isEmpty(userToken)) {
            // An unchanged token is marked as sent without a new request.
            if(token.equals(savedToken)){
                ULog.i("GCM ID가 이미 전송된 것이므로 재전송 하지 않는다 : " + savedToken);
                sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                return;
            }

            GCMSendTask gcmSendTask= new GCMSendTask(this);
            // This path leaves SENT_TOKEN_TO_SERVER unchanged within this method.
            gcmSendTask.sendGCMToken(CustomConst.HOME_URL, userToken, token);
            ULog.i("FCM ID 전송시도, gcm_id : " + token);
        }else {
            sharedPreferences.edit().putBoolean(GCMPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

    }
}
