/*
 * Shows the login screen, checks the form and posts the credentials to obtain a session token.
 * When the view is built, bindEvent wires the login button and the terms checkbox.
 * generateUnivData then fills in one fixed university record, which setUpdateSelectedUniv writes
 * into UniversityInformation and mirrors into static CustomConst fields. login() validates
 * agreement, HOME_URL and both input fields in that order before requestGetToken queues a Volley
 * POST to HOME_URL plus the token path. The request body carries the ID and password encrypted and
 * hex-encoded; a result of 1 stores the token and user details and hands off to FindActivity,
 * while failures end in a dialog or toast.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.common.io.BaseEncoding;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Encryption.AESHelper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.IntroInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.Setting;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.UnivListItem;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The terms agreement flag lives in the Setting singleton rather than in this fragment, so its
 * value is shared with any other code that reads Setting.
 */
public class LoginFragment extends BaseFragment {

    public final static int SELECT_UNIV_LIST                = 18;

    /**
     * Input and control views, assigned in bindEvent, so they are null until onCreateView has run.
     */
    private EditText mIdEt;
    private EditText mPwEt;
    private ImageView mAgreementIv;
    private Button mLoginBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent; the fragment framework attaches the returned view. bindEvent
        // must run here because the listeners and university data are set up there.
        View v = inflater.inflate(R.layout.login_fragment, null);
        bindEvent(v);
        return v;
    }

    private void bindEvent(View v) {

        mIdEt = v.findViewById(R.id.user_login_id_et);
        mPwEt = v.findViewById(R.id.user_login_pw_et);
        mLoginBtn = v.findViewById(R.id.user_login_btn);
        mAgreementIv = v.findViewById(R.id.regist_professor_agreement_iv);

        // Agreement is reset to true on every view creation, before any listener exists, so
        // login() passes its first check unless the user unticks the box afterwards.
        Setting.getInstance(getContext()).setTermsAgreeState(true);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                login();
            }
        });

        mAgreementIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle reads the stored state rather than the image and flips both the
                // checkbox image and the Setting value, keeping the two in step.
                if (Setting.getInstance(getContext()).getTermsAgreeState()) {

                    mAgreementIv.setImageResource(android.R.drawable.checkbox_off_background);
                    Setting.getInstance(getContext()).setTermsAgreeState(false);

                } else {

                    // 동의함 클릭 시
                    mAgreementIv.setImageResource(android.R.drawable.checkbox_on_background);
                    Setting.getInstance(getContext()).setTermsAgreeState(true);
                }
            }
        });

        // Runs last so CustomConst.HOME_URL is filled before the user can reach login(); without
        // it the university check in login() would stop every attempt.
        generateUnivData();

    }

    /**
     * Builds a single fixed UnivListItem rather than taking one chosen by the user, and passes it
     * to setUpdateSelectedUniv.
     */
    private void generateUnivData(){

        UnivListItem vo = new UnivListItem();
        vo.isSelect = 1;
        vo.customer_code = "EXAMPLE";
        vo.customer_name = "예시학교";
        vo.customer_ename = "EXAMPLE COLLEGE";
        vo.customer_url = "http://attendance.example/app";
        vo.mobile_open_yn = "N";
        vo.customer_contacts = "";
        vo.home_url = "https://attendance.example";
        vo.kakao_pf_yn = "Y";
        vo.kakao_pf_url = "http://pf.kakao.com/_example";
        vo.fingerprint_use_yn = "N";
        vo.authcode_use_yn = "N";
        // The logo address is derived from customer_url plus the icon path, so changing
        // customer_url above also moves the logo.
        vo.logo_url = vo.customer_url+"/sacApp/images/icon.png";
        setUpdateSelectedUniv(vo);

    }

    /**
     * Writes every field of the given item into the UniversityInformation singleton, then copies a
     * subset into static CustomConst fields that other code reads directly. A null item would fail
     * on the first log line.
     */
    public void setUpdateSelectedUniv(UnivListItem univListItem) {

        ULog.e("사용자가 선택한 대학 정보를 로컬과 메모리에 업데이트한다, 선택 대학 url : "+ univListItem.customer_url);
        // clearData runs before the setters so values left from an earlier university cannot
        // survive next to the new ones. The access URL is set from a fixed string rather than from
        // the item.
        UniversityInformation universityInformation = UniversityInformation.getInstance(getContext());

        // 기존에 저장되어있던 대이터 Clear
        universityInformation.clearData();

        // 대학 접속 URL
        universityInformation.setUniversityAccessUrl("https://checkin.example");

        // 대학코드
        universityInformation.setUniversityCode(univListItem.customer_code);


        /* 대학교 이름 등록 */
        universityInformation.setUniversityName(univListItem.customer_name);

        /* 대학교 영문 이름 등록 */
        universityInformation.setUniversityEName(univListItem.customer_ename);

        /* 대학교 URL 등록 */
        universityInformation.setUniversityUrl(univListItem.customer_url);

        /* 대학교 모바일 오픈여부 등록 */
        universityInformation.setUniversityMobileOpenYn(univListItem.mobile_open_yn);

        /* 대학교 연락처 등록 */
        universityInformation.setUniversityContacts(univListItem.customer_contacts);

        /* 대학교 홈페이지 URL 등록 */
        universityInformation.setHomeUrl(univListItem.home_url);

        /* 대학교 카카오톡 상담여부 등록 */
        universityInformation.setUseKakaoContactsYN(univListItem.kakao_pf_yn);

        /* 대학교 카카오톡 상담 URL 등록 */
        universityInformation.setUseKakaoContactsUrl(univListItem.kakao_pf_url);

        /* 대학교 지문인식 사용여부 등록 */
        universityInformation.setFingerprintUseYN(univListItem.fingerprint_use_yn);

        /* 대학교 인증번호 사용여부 등록 */
        universityInformation.setAuthcodeUseYN(univListItem.authcode_use_yn);

        /* 대학교 로고이미지 URL 등록 */
        universityInformation.setLogoUrl(univListItem.logo_url);


        // CustomConst 에 동적으로 값 변경
        CustomConst.CUSTOMER_URL = univListItem.customer_url;
        // The static copies are what requestGetToken uses: HOME_URL is the base of the login
        // address, so it must be set before any login. The fingerprint flag is stored as
        // USE_LOCAL_AUTH.
        CustomConst.CUSTOMER_KAKAO_CONTACTS_URL = univListItem.kakao_pf_url;
        CustomConst.HOME_URL = univListItem.home_url;
        CustomConst.LOGO_URL = univListItem.logo_url;
        CustomConst.UNIVERSITY_CONTACTS = univListItem.customer_contacts;
        CustomConst.USE_LOCAL_AUTH = univListItem.fingerprint_use_yn;
        CustomConst.CUSTOMER_NAME = univListItem.customer_name;

        ULog.e("setUpdateSelectedUniv : "+ universityInformation.getUniversityName());

    }

    /**
     * 로그인하기
     */
    private void login(){

        // Checks run in a fixed order and stop at the first failure: terms agreement, university
        // base URL, ID, then password. Each failure shows one dialog, and no request is sent.
        if (!Setting.getInstance(getContext()).getTermsAgreeState()) {

            showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag),
                    getString(R.string.privacy_agree_warning), true, false);

            return;

        }

        // 대학정보가 없을 경우, 대학정보없음 다이얼로그
        if (TextUtils.isEmpty(CustomConst.HOME_URL)) {

            showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag),
                    getString(R.string.select_university_first_msg), true, false);

            return;

        }

        // Only emptiness is tested; a field holding only spaces passes here, and getParams trims
        // it later, so an empty string would then be encrypted.
        if(TextUtils.isEmpty(mIdEt.getText().toString())){

            showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag),
                    getString(R.string.id_warning), true, false);

            return;

        }

        if(TextUtils.isEmpty(mPwEt.getText().toString())){

            showAlertDialogFromFragment(getActivity(), getString(R.string.dialog_tag),
                    getString(R.string.pw_warning), true, false);

            return;

        }

        requestGetToken();

    }

    /**
     * Shows a progress dialog, then queues a POST whose body comes from the overridden getParams.
     * Both outcome paths dismiss the dialog: the success listener in its finally block, the error
     * listener before its alert.
     */
    private void requestGetToken() {

        // Shown before the request is queued so it covers the whole round trip.
        showProgressDialog(getString(R.string.msg_login_now));

        StringRequest request = new StringRequest(Request.Method.POST,
                CustomConst.HOME_URL + UrlDefine.REQ_GET_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // response received.

                        try {

                            // A body that is not JSON throws here and lands in the catch below,
                            // which shows the network error dialog. optInt yields 0 when result is
                            // missing, so a reply without that key is handled as a failed login.
                            JSONObject json = new JSONObject(response);
                            int result = json.optInt("result");

                            // Only 0 and 1 are handled; any other result code skips both branches
                            // and just dismisses the progress dialog in finally.
                            switch (result) {

                                case 0:
                                    // 로그인 미성공
                                    String resultMsg = json.optString("result_msg_cd");

                                    if (!TextUtils.isEmpty(resultMsg)) {

                                        // The server's result code is mapped to display text
                                        // through TextMapper; the raw code is kept in a final copy
                                        // so the button listener can read it.
                                        String showMsg = TextMapper.getResultMsgResFromResultString(resultMsg, getContext());
                                        final String finalResultMsg = resultMsg;

                                        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());

                                        alert_confirm.setTitle(getString(R.string.dialog_tag));
                                        alert_confirm.setMessage(showMsg);
                                        alert_confirm.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Only the token-invalid code, compared ignoring
                                                // case, calls invalidate() when the user confirms;
                                                // any other code just closes the dialog.
                                                if (finalResultMsg.equalsIgnoreCase("error.api.tokeninvalid")) {

                                                    invalidate();

                                                }
                                            }
                                        });

                                        // Skips showing the dialog when the host activity is
                                        // already finishing.
                                        if (!getActivity().isFinishing()) {

                                            alert_confirm.show();

                                        }

                                    } else {

                                        // A failure without a result_msg_cd gets a short toast
                                        // instead of a dialog.
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();

                                    }

                                    break;

                                case 1:
                                    // 로그인 성공

                                    JSONObject valueJson = json.optJSONObject("value");

                                    // Session data is stored only when value is a JSON object.
                                    // optString returns an empty string for any missing key, so a
                                    // partial value object still counts as success.
                                    if (valueJson != null) {
                                        UserInformation userInformation = UserInformation.getInstance(getContext());
                                        userInformation.setToken(valueJson.optString("token"));
                                        userInformation.setUserNo(valueJson.optString("user_no"));
                                        userInformation.setUserName(valueJson.optString("user_nm"));

                                        // CLEAR_TOP with SINGLE_TOP reuses an existing
                                        // FindActivity in the task and drops any activities above
                                        // it. The login host activity is then finished so it
                                        // leaves the back stack.
                                        Intent intent = new Intent(getContext(), FindActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
                                        getActivity().finish();

                                    } else {

                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();

                                    }
                                    break;
                            }
                        } catch (Exception e) {

                            // Reached for unparsable JSON or any runtime exception in the branches
                            // above, and reported to the user as a network error.
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());

                            alert_confirm.setTitle(getString(R.string.dialog_tag))
                                    .setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                            if (!getActivity().isFinishing()) {
                                alert_confirm.show();

                            }


                        } finally {

                            // Runs on every path through onResponse, including the exception path,
                            // so the progress dialog is closed after any reply.
                            dismissProgressDialog();

                        }

                    }
                },
                new Response.ErrorListener() {
                    // Volley calls this for timeouts, connection failures and error HTTP statuses
                    // once the retry policy is exhausted.
                    @Override
                    public void onErrorResponse(final VolleyError error) {

                        ULog.e("error : "+ error.getMessage());

                        // The progress dialog is closed before the alert so the two are not shown
                        // at once.
                        dismissProgressDialog();

                        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());

                        alert_confirm.setTitle(getString(R.string.dialog_tag))
                                .setMessage(getString(R.string.network_error))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });


                        if (!getActivity().isFinishing()) {
                            alert_confirm.show();

                        }

                    }
                }
        ) {
            // Volley calls getParams when it builds the body, so the fields are read at send time,
            // not when the request was queued. Each call also saves the trimmed ID to
            // UserInformation.
            @Override
            protected Map<String, String> getParams() {
                // 파라미터를 Map<String, String>로 지정합니다.
                Map<String, String> params = new HashMap<>();
                String id = mIdEt.getText().toString().trim();

                // 유저 ID를 저장합니다.
                UserInformation.getInstance(getContext()).setUserID(id);

                String pw = mPwEt.getText().toString().trim();

                // 유저 아이디와 패스워드를 매개변수에 담기전에 암호화를 거칩니다.
                Key aesKey = AESHelper.makeHashKey(CommonUtil.getAESHash());

                // One stream per value: this one is closed and replaced below so the password
                // cipher text is not appended to the ID bytes.
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // Each encrypted value stays null if AESHelper.encrypt returns false.
                String encryptId = null;
                String encryptPw = null;

                // The key comes from CommonUtil.getAESHash, and the second argument is the intro
                // image name bytes from IntroInformation decoded as UTF-8. The ID and the password
                // are encrypted with the same pair.
                if (AESHelper.encrypt(aesKey, new String(IntroInformation.getInstance().getIntroImageName(), Charset.forName("UTF-8")),
                        id.getBytes(Charset.forName("UTF-8")), bao)) {

                    // base16 turns each cipher byte into two uppercase hex digits, so 16 bytes of
                    // output become a 32-character string.
                    encryptId = BaseEncoding.base16().encode(bao.toByteArray());

                }

                try {

                    // Closing a ByteArrayOutputStream has no effect; the empty catch only
                    // satisfies the declared IOException.
                    bao.close();

                } catch (Exception e) {}

                // A fresh stream keeps the password bytes separate from the ID bytes written
                // above.
                bao = new ByteArrayOutputStream();

                if (AESHelper.encrypt(aesKey, new String(IntroInformation.getInstance().getIntroImageName(), Charset.forName("UTF-8")),
                        pw.getBytes(Charset.forName("UTF-8")), bao)) {

                    encryptPw = BaseEncoding.base16().encode(bao.toByteArray());

                }

                try {

                    bao.close();

                } catch (Exception e) {}

                // Together with the device ID, hmac, OS release, model, app version and device
                // language, these form the form-encoded POST body.
                params.put("id", encryptId);        // 아이디, 암호화를 거침
                params.put("pwd", encryptPw);       // 패스워드, 암호화를 거침
                params.put("maddr", Setting.getInstance(getContext()).getAndroidID());    // 안드로이드 ANDROID_ID
                params.put("hmac", CommonUtil.getHmac());
                params.put("mobile_os", Build.VERSION.RELEASE); // 안드로이드 Version
                params.put("mobile_model", Build.MODEL);
                // The app version is a constant here rather than read from the installed package.
                params.put("app_version", String.valueOf(9));

                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                // Logs the full login address each time the body is built.
                Log.e("LCK", "login_url : "+ CustomConst.HOME_URL + UrlDefine.REQ_GET_TOKEN);

                return params;
            }

            // Adds nothing beyond the default headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return super.getHeaders();

            }
        };

        // Add the request to the RequestQueue.

        // config setting
        request.setRetryPolicy(mPolicy);
        // The retry policy and the queue are inherited from BaseFragment. The request runs
        // asynchronously, and Volley delivers the listener callbacks on the main thread.
        mRequestQueue.add(request);
    }

}
