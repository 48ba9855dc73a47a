/*
 * Sends error, info and debug messages to android.util.Log, all under one shared tag.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Util;

import android.util.Log;

public class ULog {

    private static final String TAG = "LCK";

    public static void e(String msg){
        Log.e(TAG, msg);
    }

    public static void i(String msg){
        Log.i(TAG, msg);
    }

    public static void d(String msg){
        Log.d(TAG, msg);
    }
}
