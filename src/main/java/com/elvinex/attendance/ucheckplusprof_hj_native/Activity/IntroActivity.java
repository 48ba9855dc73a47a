/*
 * Runs the launch screen. On each resume it first makes sure Bluetooth is on. On Android 6.0 and
 * later it then checks that a location provider is on and that the five runtime permissions are
 * granted, and after that it starts the sign-in flow once. initProcFinished either sends the saved
 * token to the server for renewal or opens LoginActivity. Renewal replies and some biometric
 * outcomes are posted as numbered messages to mInitHandler, which shows toasts or dialogs, runs
 * the biometric check, or opens the next screen and finishes this one. University settings are
 * copied into CustomConst in onCreate, before any of this runs, because later steps read them.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Bluetooth.BluetoothHelper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.BioAuthFactory;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.MenuID;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.Setting;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IntroActivity extends BaseFragmentActivity {

    //컨텍스트
    private Context mContext;

    //인트로 최초
    private Handler mInitHandler;
    /**
     * onRequestPermissionsResult matches this code, so only answers to this activity's own
     * permission request are handled.
     */
    private final int PERMISSION_REQ_CODE = 181818;
    /**
     * Every entry must be granted. checkIfAlreadyhavePermission requires all of them, and a denial
     * of any one in the request result closes the app.
     */
    private String[] mNeedPermission = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA"};
    /**
     * Set on the first permission result for PERMISSION_REQ_CODE. After that, demandPermission no
     * longer asks and later results are ignored.
     */
    private boolean mCheckPermission;
    /**
     * Guards initProcFinished, which onResume can reach again each time the activity comes back to
     * the front.
     */
    private boolean mInitProcStarted;

    //레이아웃
    private RelativeLayout mSplashRL;
    /**
     * Shown in place of the splash when permissions are missing. Its button is the only path to
     * demandPermission.
     */
    private LinearLayout mRuntimePermissionLL;
    private Button mRuntimePermissionDemandBtn;

    //지문
    private BioAuthFactory mBioAuthFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.intro);

        //학교 관련 설정 불러오기
        loadPrevUnivData();

        //핸들러 이벤트 설정
        mInitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Message codes: 0 is a renewal failure code, 1 means renewal is done, 2 shows a
                // message and exits, 3 starts the biometric check, 4 is a network error, 5 means
                // the user cancelled the prompt, and 6 falls back to the legacy check.
                switch (msg.what) {
                    case 0: //0. 오류 발생시 처리
                        // msg.obj is the server's result_msg_cd from requestUpdateToken. An empty
                        // code shows nothing and leaves the user on this screen.
                        String result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, TextMapper.getResultMsgResFromResultString(result, mContext), Toast.LENGTH_SHORT).show();

                            // Only an invalid token forces a new login. Stored user data is
                            // cleared, and CLEAR_TASK removes every activity in the task, so back
                            // cannot return here. Other codes only show the toast.
                            if (result.equalsIgnoreCase("error.api.tokeninvalid")) {
                                //사용자 정보 삭제 후 로그인 화면으로 이동
                                ULog.i("토큰 무효, 재로그인 필요");
                                UserInformation.getInstance(mContext).clearData();
                                Intent goLoginActivity = new Intent(mContext, LoginActivity.class);
                                goLoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(goLoginActivity);
                                finish();
                            }
                        }
                        break;

                    case 1: //1. 토큰 갱신 완료 후 처리
                        ULog.e("토큰 리프레시 완료");
                        // USE_LOCAL_AUTH is loaded from university settings in loadPrevUnivData.
                        // Only "Y", in any case, requires the biometric check. Any other value,
                        // including empty, opens FindActivity directly.
                        if (!TextUtils.isEmpty(CustomConst.USE_LOCAL_AUTH)
                                && CustomConst.USE_LOCAL_AUTH.equalsIgnoreCase("Y")) {
                            ULog.e("지문 또는 잠금 비밀번호 필요");
                            checkFingerprint();
                        } else {
                            ULog.e("지문 또는 잠금 비밀번호 불필요");
                            Intent goPadActivity = new Intent(getContext(), FindActivity.class);
                            goPadActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(goPadActivity);
                            finish();
                        }
                        break;

                    case 2: //2.  오류, 공지 등 발생 시 오류메시지 작성 후 앱 종료.
                        // Reached from requestUpdateToken's default branch when the server returns
                        // result 2. The text posted there is the literal "error".
                        String errMessage = (String) msg.obj;
                        if (!TextUtils.isEmpty(errMessage)) {
                            Toast.makeText(mContext, TextMapper.getResultMsgResFromResultString(errMessage, mContext), Toast.LENGTH_SHORT).show();
                        }

                        finish();
                        break;

                    case 3:  //3. 지문인증 화면 처리
                        // Android 9 and later use BiometricPrompt through BioAuthFactory. Older
                        // versions hand the check to FingerPrintCheckActivity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {

                                @Override  //지문 인증 오류
                                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                                    super.onAuthenticationError(errorCode, errString);
                                    ULog.e("onAuthenticationError errorCode : " + errorCode + " errorString : " + errString);
                                    // Lockout (7) and permanent lockout (9) show a dialog. User
                                    // cancel (10) posts code 5 and any other error posts code 6.
                                    // Both are posted 500 ms later, after the callback returns.
                                    switch (errorCode) {
                                        case 7: //ERROR_LOCKOUT (RESULT CODE = 7)
                                        case 9: //ERROR_LOCKOUT_PERMANENT (RESULT CODE = 9)
                                            showAlertDialog(getString(R.string.dialog_tag), getString(R.string.fingerprint_many_try), false, true);
                                            break;

                                        case 10: //ERROR_USER_CANCELED (RESULT CODE = 10)
                                            sendMessageDelayed(Message.obtain(mInitHandler, 5, errString), 500);
                                            break;

                                        default:
                                            sendMessageDelayed(Message.obtain(mInitHandler, 6, errString), 500);
                                            break;
                                    }
                                }

                                @Override   // 지문 인증 성공
                                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                    super.onAuthenticationSucceeded(result);
                                    ULog.e("onAuthenticationSucceeded result : " + result.toString());
                                    // Success goes straight to FindActivity without posting a
                                    // message.
                                    moveToContentPage();
                                }

                                @Override //지문 인증 실패
                                public void onAuthenticationFailed() {
                                    super.onAuthenticationFailed();
                                    // A non-matching attempt only logs. The prompt stays open and
                                    // the user can try again.
                                    ULog.e("onAuthenticationFailed");
                                }
                            };

                            // Kept in a field because the retry button in case 5 calls
                            // authenticate on this same instance.
                            mBioAuthFactory = new BioAuthFactory(IntroActivity.this, callback);
                            mBioAuthFactory.authenticate();
                        } else {
                            legacyBioAuth(MenuID.FIND_START_PAGE);
                        }
                        break;

                    case 4: //4. 네트워크 오류시 처리
                        showAlertDialog(getString(R.string.dialog_tag), getString(R.string.network_error), true, true);
                        break;

                    case 5:
                        // Shown after the user cancels the prompt. msg.obj is the system's error
                        // text, appended after the reason label. The dialog cannot be cancelled,
                        // so the user must retry or close.
                        AlertDialog.Builder failedDialog = new AlertDialog.Builder(getContext());
                        failedDialog.setMessage(getString(R.string.fingerprint_failed_reason) + " " + (String) msg.obj);
                        failedDialog.setCancelable(false);
                        failedDialog.setPositiveButton(getString(R.string.retry_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Relies on mBioAuthFactory having been set in case 3, the only
                                // path that leads to code 5.
                                mBioAuthFactory.authenticate();
                            }
                        });
                        failedDialog.setNegativeButton(getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        failedDialog.show();

                        break;

                    case 6: //6. 기타 지문 인증 오류 시 기존 방식으로 지문인증 체크
                        legacyBioAuth(MenuID.FIND_START_PAGE);
                        break;

                    default:
                        // A message code with no case closes the screen, for example a server
                        // result of 7 or more forwarded by requestUpdateToken.
                        finish();
                        break;
                }
            }
        };

        mSplashRL = (RelativeLayout) findViewById(R.id.splash_intro_rl);
        mRuntimePermissionLL = (LinearLayout) findViewById(R.id.runtime_permission_introduce_ll);
        mRuntimePermissionDemandBtn = (Button) findViewById(R.id.runtime_permission_introduce_btn);
        // The only trigger for the permission request once the request layout is visible.
        mRuntimePermissionDemandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demandPermission();
            }
        });

        //진입 시 블루투스 상태를 저장한다.
        if (BluetoothHelper.getInstance().bluetoothIsEnabled()) {
            // Recorded in onCreate, before onResume may switch the adapter on, so the stored value
            // is the state the user had on entry.
            Setting.getInstance(IntroActivity.this).setLastBluetoothState(true);
        } else {
            Setting.getInstance(IntroActivity.this).setLastBluetoothState(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //우선 블루투스 체크하여 블루투스를 켜놓는다.
        boolean isBluetoothSuccess = startBluetoothCheck();

        // Runs on every resume, including returns from location settings and the permission
        // dialog, so the whole check chain repeats. The guard in initProcFinished keeps sign-in to
        // one run.
        if (!isBluetoothSuccess) {
            //블루투스 켜지 실패했을 경우, 사용자에게 알림 메시지 필요함.
            androidx.appcompat.app.AlertDialog.Builder bluetoothFailedDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext);
            bluetoothFailedDialog.setCancelable(false);
            bluetoothFailedDialog.setTitle(getString(R.string.dialog_tag));
            bluetoothFailedDialog.setMessage(getString(R.string.bluetooth_init_failed));
            bluetoothFailedDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Skipped while the activity is finishing, so no dialog is attached to a closing
            // window.
            if (!isFinishing()) {
                bluetoothFailedDialog.show();
            }
        } else {
            ULog.i("블루투스가 꺼져 있으면 켠다.");
            // Below Android 6.0 there is no location or permission step, so the flow goes straight
            // to sign-in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkGPSStatus();
            } else {
                initProcFinished();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQ_CODE) { //권한응답 플로우 중복 진행 방지
            if (!mCheckPermission) {
                mCheckPermission = true;
                // One denial is enough to close the app. For example, four granted and CAMERA
                // denied shows the toast and finishes. An empty grantResults, as when the request
                // is interrupted, passes the loop and continues.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(mContext, getString(R.string.reject_permission_error), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                //초기 플로우 시작 부분
                ULog.i("6.0+ 요청 권한이 허용되어있음");
                initProcFinished();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      P. Private Method
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 학교 정보 불러오기
     */
    private void loadPrevUnivData() {
        UniversityInformation univInfo = UniversityInformation.getInstance(getContext());
        // Later steps read these static fields: requestUpdateToken posts to HOME_URL and handler
        // code 1 checks USE_LOCAL_AUTH. That is why this runs in onCreate, before onResume starts
        // the flow.
        CustomConst.CUSTOMER_URL = univInfo.getUniversityUrl();
        CustomConst.HOME_URL = univInfo.getHomeUrl();
        // The logo path is appended to CUSTOMER_URL, so an empty university URL leaves only the
        // path.
        CustomConst.LOGO_URL = CustomConst.CUSTOMER_URL + "/sacApp/images/icon.png";
        CustomConst.CUSTOMER_KAKAO_CONTACTS_URL = "http://contact.example/channel";
        CustomConst.UNIVERSITY_CONTACTS = univInfo.getUniversityContacts();
        CustomConst.USE_LOCAL_AUTH = univInfo.getFingerprintUseYN();
        // Set to "N" here whatever the stored university data holds.
        CustomConst.IS_ALLOW_ROOT = "N";
    }

    /**
     * Same target and flags as the non-biometric branch of code 1. CLEAR_TOP with SINGLE_TOP
     * reuses a FindActivity already in the task instead of stacking a second one.
     */
    private void moveToContentPage() {
        Intent goPadActivity = new Intent(getContext(), FindActivity.class);
        goPadActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goPadActivity);
        finish();
    }

    private void legacyBioAuth(String moveActivityId) {
        // moveActivityId goes to FingerPrintCheckActivity as the NEXT_ACTIVITY_ID extra. Both
        // callers pass MenuID.FIND_START_PAGE, and this screen finishes right away.
        Intent goFingerActivity = new Intent(IntroActivity.this, FingerPrintCheckActivity.class);
        goFingerActivity.putExtra("NEXT_ACTIVITY_ID", moveActivityId);
        goFingerActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goFingerActivity);
        finish();
    }

    /**
     * 권한 획득여부 확인하여 반환
     *
     * @return 모든 권한이 허용되어 있으면 true
     */
    private boolean checkIfAlreadyhavePermission() {
        // Below Android 6.0, permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Counts grants instead of returning early. With 4 of the 5 granted, the count is 4 and
        // the result is false.
        int granted = 0;
        for (int i = 0; i < mNeedPermission.length; i++) {
            if (ContextCompat.checkSelfPermission(this, mNeedPermission[i]) == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }

        return granted == mNeedPermission.length;
    }


    /**
     * 초기 플로우 종료(권한적용, GPS체크, 블루투스체크 끝)
     * 사용자 정보 확인하여 토큰 갱신 또는 로그인 화면 이동
     */
    private void initProcFinished() {
        // The permission result and the onResume that follows it both get here; the flow runs once.
        if (mInitProcStarted) {
            return;
        }
        mInitProcStarted = true;
        // With complete stored credentials the token is renewed first. The server reply drives
        // mInitHandler, and only a successful renewal (code 1) leads on to the biometric check or
        // FindActivity.
        if (checkAuth()) {
            ULog.i("사용자 정보 존재 확인됨. 토큰 갱신 시도.");
            requestUpdateToken(this);
        } else {
            ULog.i("사용자 정보 없음, 사용자 등록 화면으로 이동.");
            // No task flags here, unlike the invalid-token path in case 0. This screen simply
            // finishes.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 사용자 정보 체크
     *
     * @return 사용자 이름, 토큰, 사용자 번호, 학교 코드가 모두 있으면 true
     */
    private boolean checkAuth() {
        UserInformation auth = UserInformation.getInstance(this);
        String tempName = auth.getUserName();
        String tempToken = auth.getToken();
        String tempUserNo = auth.getUserNo();
        String tempUnivCode = UniversityInformation.getInstance(getContext()).getUniversityCode();

        // Any one empty value sends the user to LoginActivity instead of renewing, for example a
        // saved token with no university code.
        return !TextUtils.isEmpty(tempName)
                && !TextUtils.isEmpty(tempToken)
                && !TextUtils.isEmpty(tempUserNo)
                && !TextUtils.isEmpty(tempUnivCode);
    }

    /**
     * 안드로이드 6.0 부터 필요한 부분
     * 권한 요청 작업 시작
     */
    private void demandPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!mCheckPermission) {
                // Requested only until the first result arrives. After that, mCheckPermission
                // blocks repeat requests, and a denial has already closed the app.
                requestPermissions(mNeedPermission, PERMISSION_REQ_CODE);
            }
        }
    }

    /**
     * GPS체크 진행
     */
    private void checkGPSStatus() {
        //GPS 체크.
        ULog.i("문제 단말 여부 : " + CommonUtil.checkDeviceHasGPSIssue());
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Passes when either location provider is on, or on devices below Android 8.0 that
        // CommonUtil does not flag as having a GPS issue. For example, on Android 8.0 with both
        // providers off, the warning dialog opens.
        if ((!CommonUtil.checkDeviceHasGPSIssue() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (checkIfAlreadyhavePermission()) {
                initProcFinished();
            } else {
                if (checkIfAlreadyhavePermission()) {
                    initProcFinished();
                } else {
                    //로고 화면 안보이게 하고 권한요청 레이아웃만 보이게 수정
                    mSplashRL.setVisibility(View.GONE);
                    mRuntimePermissionLL.setVisibility(View.VISIBLE);
                }
            }
        } else {
            openGPSWarningDialog();
        }
    }

    private void openGPSWarningDialog() {
        androidx.appcompat.app.AlertDialog.Builder gpsWarningDialog = new androidx.appcompat.app.AlertDialog.Builder(IntroActivity.this);
        gpsWarningDialog.setTitle(getString(R.string.dialog_tag));
        gpsWarningDialog.setMessage(getString(R.string.turnoff_gps_feature));
        gpsWarningDialog.setCancelable(false);
        // Retry calls checkGPSStatus again, which shows this dialog anew if both providers are
        // still off.
        gpsWarningDialog.setPositiveButton(getString(R.string.retry_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkGPSStatus();
            }
        });
        gpsWarningDialog.setNeutralButton(getString(R.string.pref_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returning from the system location settings triggers onResume, which repeats the
                // Bluetooth and GPS checks.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        gpsWarningDialog.setNegativeButton(getString(R.string.close_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        if (!IntroActivity.this.isFinishing()) {
            gpsWarningDialog.show();
        }
    }

    /**
     * 블루투스 체크 진행
     *
     * @return 블루투스가 켜져 있거나 켜기에 성공하면 true
     */
    private boolean startBluetoothCheck() {


        if (!BluetoothHelper.getInstance().bluetoothIsEnabled()) {
            ULog.i("bluetooth not enabled, turn on.");
            // Returns BluetoothHelper's answer. False makes onResume show the failure dialog that
            // closes the app.
            return BluetoothHelper.getInstance().enableBluetoothAdapter();
        } else {
            return true;
        }
    }

    private void checkFingerprint() {
        ULog.e("지문 인증 필요.");
        // Code 3 chooses between BiometricPrompt and the legacy activity by Android version.
        mInitHandler.sendEmptyMessage(3);
    }

    /**
     * Sends the stored token as a POST form to HOME_URL plus REQ_UPDATE_TOKEN. The listeners only
     * post messages to mInitHandler, which does all the screen changes.
     */
    private synchronized void requestUpdateToken(final Context context) {
        StringRequest request = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_UPDATE_TOKEN, new Response.Listener<String>() {
            //response : 질의결과를 받아오는 부분 -> 그 안에 result 가 들어있음.
            @Override
            public void onResponse(String response) {
                try {
                    // An empty body posts no message, so the screen stays on the splash.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        //result -> 결과 코드
                        int result = jsonObject.optInt("result");
                        //value -> 딸려온 데이터
                        JSONObject value = jsonObject.optJSONObject("value");
                        switch (result) {
                            case 0: {
                                //{result:0, result_msg_cd:...} -> 실패
                                String result_msg_cd = jsonObject.optString("result_msg_cd");
                                // The server result is reused as the message code, so result 0
                                // lands in handler case 0.
                                mInitHandler.sendMessage(Message.obtain(mInitHandler, result, result_msg_cd));
                            }
                            break;
                            case 1: { //성공
                                //{result:1, value: {토큰 데이터}} -> 성공
                                String newToken = value.optString("token");
                                String userNm = value.optString("user_nm");
                                String userNo = value.optString("user_no");

                                //토큰 정보 갱신 필요함
                                UserInformation updatedUserInformation = UserInformation.getInstance(mContext);
                                updatedUserInformation.setToken(newToken);
                                updatedUserInformation.setUserName(userNm);
                                updatedUserInformation.setUserNo(userNo);

                                ULog.i("토큰 갱신 완료");
                                //리프레시 한번 완료된것을 표시
                                mInitHandler.sendEmptyMessageDelayed(result, 1000);
                            }
                            break;
                            default: {  //기타 알수없는 경우
                                String errMsg = jsonObject.optString("value");
                                ULog.e("[오류] 알수없는 결과코드 : " + errMsg);
                                // Unknown results are forwarded with their own number as the
                                // message code. For example, 2 shows a toast and closes the app.
                                mInitHandler.sendMessage(Message.obtain(mInitHandler, result, "error"));
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A reply that can't be read shows the network error, as a failed request does.
                    mInitHandler.sendEmptyMessageDelayed(4, 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP failures alike show the network error dialog after one second.
                mInitHandler.sendEmptyMessageDelayed(4, 1000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // Volley calls getParams when it builds the request body, so the token sent is the
                // one stored at that moment.
                param.put("token", UserInformation.getInstance(context).getToken());
                param.put("hmac", CommonUtil.getHmac());
                param.put("mobile_os", Build.VERSION.RELEASE);
                param.put("mobile_model", Build.MODEL);
                param.put("app_version", String.valueOf(CommonUtil.getCurrentVersionCode(getContext())));
                param.put("locale", CommonUtil.getDeviceLanguage(getContext()));
                // Logs only the field names, not their values.
                ULog.e("토큰 리프레시 파라메터 : " + param.keySet());
                return param;
            }
        };

        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

}
