/*
 * Stores login and user profile values in the private "UserData" preferences file behind one
 * shared instance obtained with getInstance(Context). The login token is saved in plain form by
 * setToken. getRawToken returns it as stored, while getToken encrypts it with a key built from
 * CommonUtil.getAESHash together with the intro image-name bytes held in IntroInformation, then
 * hex-encodes the result. Every write uses apply, so it reaches memory at once and disk later. The
 * token and NFC state methods are synchronized on the instance.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.io.BaseEncoding;
import com.elvinex.attendance.ucheckplusprof_hj_native.Encryption.AESHelper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;

/**
 * 프로젝트명 : IOT 출석 연계
 *
 * 클래스 설명 : 로그인 정보를 저장합니다.
 */

public class UserInformation {
    private static UserInformation mInstance;

    private SharedPreferences mSharedPref;

    private UserInformation() {
    }

    public static UserInformation getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserInformation();
        }
        // Reassigned on every call, so the preferences of the most recent context are used from
        // then on.
        mInstance.mSharedPref = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);

        return mInstance;
    }

    // 로그인 토큰값 
    public synchronized String getRawToken() {
        return mSharedPref.getString("Token", null);
    }

    // 저장된 토큰을 AES 로 암호화하여 16진수 문자열로 반환
    public synchronized String getToken() {
        String token_storage = mSharedPref.getString("Token", null);

        String return_token = "";

        Key key = AESHelper.makeHashKey(CommonUtil.getAESHash());
        // A null or empty stored token skips encryption and returns the empty string set above. A
        // failed encrypt also leaves it empty, so callers see an empty string rather than null in
        // both cases.
        if (!TextUtils.isEmpty(token_storage)) {
            ByteArrayOutputStream encryptStream = new ByteArrayOutputStream();
            // The intro image-name bytes are decoded as UTF-8 and passed as the second argument,
            // alongside the UTF-8 bytes of the token; the ciphertext is collected in
            // encryptStream.
            if (AESHelper.encrypt(key, new String(IntroInformation.getInstance().getIntroImageName(), Charset.forName("UTF-8")), token_storage.getBytes(Charset.forName("UTF-8")), encryptStream)) {
                // Guava base16 writes two uppercase hex characters per byte, so the bytes 0x0A,
                // 0xFF become "0AFF" and the string is twice the ciphertext length.
                return_token = BaseEncoding.base16().encode(encryptStream.toByteArray());
            }
        }

        return return_token;
    }

    public synchronized void setToken(String token) {
        mSharedPref.edit().putString("Token", token).apply();
        ULog.e("← 앱에 토큰 저장됨");
    }

    public String getUserNo() {
        return mSharedPref.getString("UserNo", null);
    }

    public void setUserNo(String value) {
        mSharedPref.edit().putString("UserNo", value).apply();
    }

    public String getUserID() {
        // When no UserID is stored, this falls back to the stored UserNo, which may itself be
        // null; getUserNo is evaluated on every read, even when UserID exists.
        return mSharedPref.getString("UserID", getUserNo());
    }

    public void setUserID(String value) {
        mSharedPref.edit().putString("UserID", value).apply();
    }

    public String getUserName() {
        return mSharedPref.getString("UserName", null);
    }

    public void setUserName(String value) {
        mSharedPref.edit().putString("UserName", value).apply();
    }

    public String getLockPassword() {
        return mSharedPref.getString("UserLockPassword", null);
    }

    public void setLockPassword(String value) {
        mSharedPref.edit().putString("UserLockPassword", value).apply();
    }

    /*
     * 지문인식 사용 여부 Y/N
     */
    public String getUseBioAuthYn() {
        return mSharedPref.getString("", null);
    }

    public void setUseBioAuthYn(String value) {
        mSharedPref.edit().putString("", value).apply();
    }
    

    public String getServerSavedGCDRegistrationToken() {
        return mSharedPref.getString("ServerSavedGCDRegistrationToken", null);
    }

    public void setServerSavedGCDRegistrationToken(String value) {
        mSharedPref.edit().putString("ServerSavedGCDRegistrationToken", value).apply();
    }

    public synchronized String getNFCPowerStateYn() {
        return mSharedPref.getString("NFCPowerStateYn", "");
    }

    public synchronized void setNFCPowerStateYn(String nfcPowerStateYn) {
        mSharedPref.edit().putString("NFCPowerStateYn", nfcPowerStateYn).apply();
    }

    public String getUserPhoneNumber() {
        return mSharedPref.getString("UserPhoneNumber", "");
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        mSharedPref.edit().putString("UserPhoneNumber", userPhoneNumber).apply();
    }

    public String getUserDeptName() {
        return mSharedPref.getString("UserDeptName", "");
    }

    public void setUserDeptName(String userDeptName) {
        mSharedPref.edit().putString("UserDeptName", userDeptName).apply();
    }

    public String getUserPhotoUrl() {
        return mSharedPref.getString("UserPhotoUrl", "");
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        mSharedPref.edit().putString("UserPhotoUrl", userPhotoUrl).apply();
    }

    public String getUserNFC() {
        return mSharedPref.getString("UserNFCData", "");
    }

    public void setUserNFC(String userNFC) {
        mSharedPref.edit().putString("UserNFCData", userNFC).apply();
    }

    public void clearData() {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.clear();
        // apply queues the removal of every UserData key, token included, and returns before the
        // change reaches disk.
        editor.apply();
    }
}
