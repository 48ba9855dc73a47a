/*
 * On each FCM token refresh, starts RegistrationIntentService, which fetches the current token and
 * sends it to the server when needed.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The refresh callback only schedules work; the token fetch and upload run on the
        // IntentService's own worker thread.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
