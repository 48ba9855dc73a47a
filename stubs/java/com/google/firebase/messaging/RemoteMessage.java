/*
 * Wraps push extras (null becomes an empty bundle): unprefixed string extras form getData;
 * gcm.notification. title and body form getNotification, which is null when both are absent.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: the extras of a push intent, the gcm.notification title
 * and body as its notification and the other string extras as its data.
 */
public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle mExtras;

    public RemoteMessage(Bundle extras) {
        mExtras = extras == null ? new Bundle() : extras;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mExtras.keySet()) {
            Object value = mExtras.get(key);
            if (!key.startsWith(NOTIFICATION_PREFIX) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (mExtras.getString(NOTIFICATION_PREFIX + "title") == null
                && mExtras.getString(NOTIFICATION_PREFIX + "body") == null) {
            return null;
        }
        return new Notification(mExtras.getString(NOTIFICATION_PREFIX + "title"),
                mExtras.getString(NOTIFICATION_PREFIX + "body"));
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
