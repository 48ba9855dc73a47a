/*
 * Holds the broadcast action and preference key used by RegistrationIntentService.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fcm;

public class GCMPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
