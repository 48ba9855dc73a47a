/*
 * Persists university settings as string entries in the private "UniversityData" preferences file,
 * with one key per getter and setter pair, behind a single shared instance. Callers obtain it
 * through getInstance(Context) and then read or write keys. Every setter and clearData writes
 * synchronously with commit. Getters return null for a key never written, except getLogoUrl, which
 * returns an empty string.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 프로젝트명 : IOT 출석 연계 App
 *
 * 클래스 설명 : 대학 정보를 핸드폰에 저장합니다.
 */

public class UniversityInformation {
    private static UniversityInformation mInstance;

    private SharedPreferences mSharedPref;

    private UniversityInformation() {
    }

    /**
     * The instance is created once, but mSharedPref is reassigned from the given context on every
     * call, so the latest context's preferences back all later reads and writes.
     */
    public static UniversityInformation getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UniversityInformation();
        }
        mInstance.mSharedPref = context.getSharedPreferences("UniversityData", Context.MODE_PRIVATE);

        return mInstance;
    }

    public String getUniversityCode() {
        String code = null;
        try {
            // If the stored UniversityCode entry is not a String, getString throws
            // ClassCastException. The catch removes that entry and commits at once, so this call
            // returns null and later calls find no entry and also return null.
            code = mSharedPref.getString("UniversityCode", null);
        } catch (ClassCastException e) {

            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.remove("UniversityCode");
            editor.commit();
        }

        return code;
    }

    public void setUniversityCode(String value) {
        // commit writes to disk before returning, unlike apply; the boolean it returns is not
        // checked here.
        mSharedPref.edit().putString("UniversityCode", value).commit();
    }

    public String getUniversityName() {
        return mSharedPref.getString("UniversityName", null);
    }

    public void setUniversityName(String value) {
        mSharedPref.edit().putString("UniversityName", value).commit();
    }

    public String getUniversityUrl() {
        return mSharedPref.getString("UniversityUrl", null);
    }

    public void setUniversityUrl(String value) {
        mSharedPref.edit().putString("UniversityUrl", value).commit();
    }

    public String getUniversityAccessUrl() {
        return mSharedPref.getString("UniversityAccessUrl", null);
    }

    public void setUniversityAccessUrl(String value) {
        mSharedPref.edit().putString("UniversityAccessUrl", value).commit();
    }

    public String getUniversityEName() {
        return mSharedPref.getString("UniversityEName", null);
    }

    public void setUniversityEName(String value) {
        mSharedPref.edit().putString("UniversityEName", value).commit();
    }

    public String getUniversityMobileOpenYn() {
        return mSharedPref.getString("UniversityMobileOpenYn", null);
    }

    public void setUniversityMobileOpenYn(String value) {
        mSharedPref.edit().putString("UniversityMobileOpenYn", value).commit();
    }

    public String getUniversityContacts() {
        return mSharedPref.getString("UniversityContacts", null);
    }

    public void setUniversityContacts(String value) {
        mSharedPref.edit().putString("UniversityContacts", value).commit();
    }

    public String getUseKakaoContactsYN() {
        return mSharedPref.getString("UseKakaoContactsYN", null);
    }

    public void setUseKakaoContactsYN(String value) {
        mSharedPref.edit().putString("UseKakaoContactsYN", value).commit();
    }

    public String getUseKakaoContactsUrl() {
        return mSharedPref.getString("UseKakaoContactsUrl", null);
    }

    public void setUseKakaoContactsUrl(String value) {
        mSharedPref.edit().putString("UseKakaoContactsUrl", value).commit();
    }

    public String getFingerprintUseYN() {
        return mSharedPref.getString("FingerprintUseYN", null);
    }

    public void setFingerprintUseYN(String value) {
        mSharedPref.edit().putString("FingerprintUseYN", value).commit();
    }

    public String getAuthcodeUseYN() {
        return mSharedPref.getString("AuthcodeUseYN", null);
    }

    public void setAuthcodeUseYN(String value) {
        mSharedPref.edit().putString("AuthcodeUseYN", value).commit();
    }

    public String getHomeUrl() {
        return mSharedPref.getString("HomeUrl", null);
    }

    public void setHomeUrl(String value) {
        mSharedPref.edit().putString("HomeUrl", value).commit();
    }

    public String getLogoUrl() {
        // Defaults to an empty string rather than null, so callers get a usable string when no
        // logo URL is stored.
        return mSharedPref.getString("LogoUrl", "");
    }

    public void setLogoUrl(String value) {
        mSharedPref.edit().putString("LogoUrl", value).commit();
    }

    /**
     * Removes every key in UniversityData and commits synchronously; the UserData and Setting
     * preference files are left untouched.
     */
    public void clearData() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.clear();
        editor.commit();
    }
}
