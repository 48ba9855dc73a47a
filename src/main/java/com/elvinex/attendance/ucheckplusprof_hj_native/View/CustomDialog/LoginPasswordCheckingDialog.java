/*
 * Runs a two-step lock-code flow inside one non-cancelable dialog. On the request panel the user
 * types a six-digit code twice; on the input panel the code must be typed again before a 30-second
 * countdown runs out. The request button checks the code, AES-encrypts it with a key made from
 * IntroInformation's image bytes and an alias made from its image name, and stores the Base64 text
 * in UserInformation. showInputDialog switches panels and starts the timer. The login button then
 * decrypts the stored value with the same key and alias and compares it with the input. Results
 * reach the caller only through OnAuthCodeEventListener.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.io.BaseEncoding;
import com.elvinex.attendance.ucheckplusprof_hj_native.Encryption.AESHelper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.IntroInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;

public class LoginPasswordCheckingDialog extends BaseRequestableDialog {

    /**
     * Each call site checks for a null listener first. With no listener set, the close,
     * login-success and ignore paths leave the dialog open, and timeout only clears data and
     * updates the label.
     */
    public interface OnAuthCodeEventListener {
        void onReqCodeSuccess();

        void onAuthSuccess();

        void onFinishApp();
    }

    private OnAuthCodeEventListener mListener;

    private Context mContext;

    public void setOnAuthCodeEventListener(OnAuthCodeEventListener listener) {
        mListener = listener;
    }

    /**
     * Panels for the two steps; showInputDialog hides the request panel and shows the input panel.
     */
    private LinearLayout mAuthRequestDialogLL;
    private LinearLayout mAuthInputDialogLL;

    private EditText mPasswordCheckingEt;
    private EditText mPasswordCheckingConfirmEt;

    private EditText mAuthInputEt;

    private TextView mAuthInputTimerTv;

    private Button mAuthRequestBtn;
    private Button mAuthClose1Btn;
    private Button mAuthLoginBtn;
    private Button mAuthClose2Btn;
    private Button mAuthIgnoreBtn;

    private CountDownTimer mTimer;
    /**
     * Set to 30000 ms at each startTimer call and used only as the countdown length; ticks do not
     * update it.
     */
    private long remainTime;

    private ProgressDialog mLoadingDialog;

    public LoginPasswordCheckingDialog(Context context) {
        super(context);

        // Comes before init, because init calls setContentView, and the window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        mContext = context;

        init();
    }

    private void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.login_password_checking_and_result_dialog, null);
        mAuthRequestDialogLL = (LinearLayout) mView.findViewById(R.id.login_auth_request_dialog_ll);
        mAuthInputDialogLL = (LinearLayout) mView.findViewById(R.id.login_auth_input_dialog_ll);

        mPasswordCheckingEt = (EditText) mView.findViewById(R.id.password_checking_input_et);
        mPasswordCheckingConfirmEt = (EditText) mView.findViewById(R.id.password_checking_confirm_input_et);
        mAuthInputEt = (EditText) mView.findViewById(R.id.login_auth_input_et);

        mAuthInputTimerTv = (TextView) mView.findViewById(R.id.login_auth_input_timer_tv);

        mAuthRequestBtn = (Button) mView.findViewById(R.id.login_auth_request_btn);
        mAuthClose1Btn = (Button) mView.findViewById(R.id.login_auth_close_btn);
        mAuthLoginBtn = (Button) mView.findViewById(R.id.login_auth_login_btn);
        mAuthClose2Btn = (Button) mView.findViewById(R.id.login_auth_close2_btn);

        mAuthIgnoreBtn = (Button) mView.findViewById(R.id.login_auth_ignore_btn);
        // Hidden from the start, and nothing in this class shows it again. Its handler reports
        // success without checking any code.
        mAuthIgnoreBtn.setVisibility(View.GONE);

        setContentView(mView);
        bindEvent();
    }

    /**
     * Cancels any earlier countdown before creating a new one, so only one timer writes to the
     * label and only one can fire onFinish.
     */
    private void startTimer() {
        remainTime = 1000 * 30L; // 30초 카운트다운

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mAuthInputTimerTv.setText("");
        }

        mTimer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 25400 ms left gives 25400/1000 = 25, then 25 % 60 = 25 seconds, and
                // 25400/60000 = 0 minutes, shown as "0:25". Seconds are not zero-padded, so 9
                // seconds shows as "0:9".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);

                mAuthInputTimerTv.setText(String.format("%d:%d", minutes, seconds));
            }

            @Override
            public void onFinish() {
                // Clears stored user data before notifying anyone, so the data is gone after
                // expiry even when no listener is set.
                CommonUtil.clearAllLocalUserData(getContext());

                mAuthInputTimerTv.setText(getContext().getString(R.string.fingerprint_timeout));
                Toast.makeText(getContext(), getContext().getString(R.string.fingerprint_input_authcode_timeout), Toast.LENGTH_SHORT).show();
                if (mListener != null) {
                    mListener.onFinishApp();
                }
            }
        };

        mTimer.start();
    }

    private void bindEvent() {
        mAuthRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean result is only logged; each failing check has already shown its own
                // toast or alert.
                if (saveLockPassword()) {
                    ULog.e("잠금 비밀번호 등록 성공");
                }
                else {
                    ULog.e("잠금 비밀번호 등록 실패");
                }
            }
        });

        mAuthClose1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button finishes the app through the listener; cancel leaves
                // the request panel as it was.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(mContext.getString(R.string.dialog_tag));
                builder.setMessage(mContext.getString(R.string.fingerprint_request_cancel_finish_msg));
                builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onFinishApp();
                        }
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.cancel_btn), null);
                builder.show();
            }
        });

        mAuthLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so surrounding spaces are ignored, and input made only of spaces counts
                // as empty.
                String authCode = mAuthInputEt.getText().toString().trim();

                if (!TextUtils.isEmpty(authCode)) {

                    // Holds the Base64 text written by saveLockPassword.
                    String encryptedData = UserInformation.getInstance(getContext()).getLockPassword(); // 잠금 비밀번호 가져와서

                    // bytearray로 바꾸고 복호화 시킨다.
                    Key key = AESHelper.makeHashKey(new String(IntroInformation.getInstance().getIntroImage(), Charset.forName("UTF-8")));
                    // Uses the same key and alias as saveLockPassword, so decryption can only
                    // reproduce the saved code if the intro image and its name are unchanged since
                    // the code was saved.
                    String alias = new String(IntroInformation.getInstance().getIntroImageName(), Charset.forName("UTF-8"));

                    byte[] encryptedBytes = BaseEncoding.base64().decode(encryptedData);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    if (AESHelper.decrypt(key, alias, encryptedBytes, outputStream)) {
                        // Android's default charset is UTF-8, which matches the encoding used when
                        // the code was saved.
                        String decodeCode = new String(outputStream.toByteArray());
                        ULog.e("복호화 성공");

                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            ULog.e("출력 스트림 닫기 실패");
                        }

                        // 복호화 시킨 데이터와 대조한다.
                        if (authCode.equals(decodeCode)) {
                            // 동일하다면 성공
                            if (mListener != null) {
                                // Stops the countdown before reporting success, so onFinish cannot
                                // clear user data afterwards.
                                mTimer.cancel();
                                mListener.onAuthSuccess();
                            }
                        }
                        else {
                            // On a mismatch, both OK and cancel clear the input field so the user
                            // can type again. The countdown keeps running the whole time.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(getContext().getString(R.string.dialog_tag));
                            builder.setMessage(getContext().getString(R.string.fingerprint_input_authcode_incorrect));
                            builder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mAuthInputEt != null) {
                                        mAuthInputEt.setText("");
                                    }
                                }
                            });
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (mAuthInputEt != null) {
                                        mAuthInputEt.setText("");
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                    else {
                        // A failed decryption only shows a toast; the timer continues and the user
                        // may try again.
                        ULog.e("복호화 실패");
                        Toast.makeText(getContext(), getContext().getString(R.string.fingerprint_input_authcode_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(mContext.getString(R.string.dialog_tag));
                    builder.setMessage(mContext.getString(R.string.fingerprint_request_authcode_is_empty));
                    builder.setPositiveButton(mContext.getString(R.string.ok), null);
                    builder.show();
                }
            }
        });

        mAuthClose2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation as the request panel's close button, reached from the input
                // panel.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(mContext.getString(R.string.dialog_tag));
                builder.setMessage(mContext.getString(R.string.fingerprint_request_cancel_finish_msg));
                builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onFinishApp();
                        }
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.cancel_btn), null);
                builder.show();
            }
        });

        mAuthIgnoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAuthSuccess();
                }
            }
        });
    }

    /**
     * Checks run in order: both fields non-empty, first field exactly 6 characters, fields equal.
     * For example, "12345" shows the short-code alert, while "123456" against "123465" shows the
     * mismatch toast. Each failing check returns false before anything is stored.
     */
    private boolean saveLockPassword() {
        if (TextUtils.isEmpty(mPasswordCheckingEt.getText().toString()) || TextUtils.isEmpty(mPasswordCheckingConfirmEt.getText().toString())) {
            Toast.makeText(getContext(), getContext().getString(R.string.fingerprint_request_authcode_is_empty), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the first field's length is checked; the equality check that follows forces the
        // confirm field to the same length.
        if (mPasswordCheckingEt.getText().toString().length() != 6) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getContext().getString(R.string.dialog_tag));
            builder.setMessage(getContext().getString(R.string.fingerprint_request_authcode_is_short));
            builder.setPositiveButton(getContext().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPasswordCheckingEt.setText("");
                    mPasswordCheckingConfirmEt.setText("");
                }
            });
            // With cancel disabled, the only way out is the confirm button, which always clears
            // both fields.
            builder.setCancelable(false);
            builder.show();

            return false;
        }

        if (!mPasswordCheckingEt.getText().toString().equals(mPasswordCheckingConfirmEt.getText().toString())) {
            Toast.makeText(getContext(), getContext().getString(R.string.fingerprint_request_authcode_is_mismatch), Toast.LENGTH_SHORT).show();
            return false;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        boolean result = false;

        try {
            // The code's UTF-8 bytes are buffered here and read back as plainBytes for encryption.
            os.write(mPasswordCheckingEt.getText().toString().getBytes(Charset.forName("UTF-8")));

            // 이미지 바이트화 시켜서 키 생성
            Key key = AESHelper.makeHashKey(new String(IntroInformation.getInstance().getIntroImage(), Charset.forName("UTF-8")));
            String alias = new String(IntroInformation.getInstance().getIntroImageName(), Charset.forName("UTF-8"));

            byte[] plainBytes = os.toByteArray();

            ByteArrayOutputStream finalOutputStream = new ByteArrayOutputStream();
            // encrypt writes the ciphertext into finalOutputStream and reports success as a
            // boolean.
            boolean isEncrypted = AESHelper.encrypt(key, alias, plainBytes, finalOutputStream);

            if (isEncrypted) {
                // Base64 turns the ciphertext into text so it can be stored through
                // setLockPassword.
                String str = BaseEncoding.base64().encode(finalOutputStream.toByteArray());
                ULog.e("암호화 성공");

                UserInformation.getInstance(getContext()).setLockPassword(str);

                finalOutputStream.close();

                result = true;
            } else {
                ULog.e("암호화 실패");
            }
        } catch (Exception e) {
            // Any exception leaves result false. The stored value is replaced only in the
            // isEncrypted branch.
            ULog.e("암호화 실패1");
        } finally {
            try {
                os.close();
            } catch (Exception e) {
                ULog.e("스트림 닫기 실패");
            }
        }

        // Reached once the three input checks pass, whatever result holds; result itself only
        // reaches the click handler's log.
        if (mListener != null) {
            mListener.onReqCodeSuccess();
        }

        return result;
    }

    /**
     * mTimer is created only here, and the login button's success path cancels it.
     */
    public void showInputDialog() {
        mAuthRequestDialogLL.setVisibility(View.GONE);
        mAuthInputDialogLL.setVisibility(View.VISIBLE);
        startTimer();
    }
}
