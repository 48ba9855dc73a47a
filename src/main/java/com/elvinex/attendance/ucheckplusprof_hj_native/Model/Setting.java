package com.elvinex.attendance.ucheckplusprof_hj_native.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 프로젝트명 : IOT 출석 연계 App
 * <p>
 * 클래스 설명 : 앱의 기본 설정값을 저장합니다.
 */

public class Setting {
    private static Setting mInstance;

    private Context mContext;
    private SharedPreferences mSharedPref;

    private Setting() {
    }

    public static Setting getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Setting();
        }
        mInstance.mContext = context;
        mInstance.mSharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);

        return mInstance;
    }

    /**
     * 개인정보보호정책 설정값 반환 (최초실행 : false)
     */
    public boolean getTermsAgreeState() {
        return mSharedPref.getBoolean("TermsAgreeState", false);
    }

    public void setTermsAgreeState(boolean value) {
        mSharedPref.edit().putBoolean("TermsAgreeState", value).apply();
    }

    public String getAndroidID() {
        String android_id = null;
        try {
            android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        return android_id;
    }

    /**
     * 현재 단말의 IMEI 반환
     * Android 9(Pie) 이하는 getDeviceId, 그 이후 버전은 ANDROID_ID 를 반환한다.
     */
    public String getDeviceIMEI() {

        String deviceID = null;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // IMEI 확인. 만약 여기서 못받아올경우는 manifest에 READ_PHONE_STATE 권한이 설정되어있는지 확인
            deviceID = telephonyManager.getDeviceId();
        } else {
            deviceID = getAndroidID();
        }

        return deviceID;
    }

    /**
     * 블루투스 마지막 켜짐, 꺼짐 상태 반환
     */
    public boolean getLastBluetoothState() {
        return mSharedPref.getBoolean("LastBluetoothState", false);
    }

    public void setLastBluetoothState(boolean value) {
        mSharedPref.edit().putBoolean("LastBluetoothState", value).apply();
    }

    public void clearData() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.clear();
        editor.apply();
    }
}
