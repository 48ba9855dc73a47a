/*
 * Posts a scanned QR code to the university access endpoint and shows the outcome, or, when no
 * code is given, lets the user confirm, optionally pass a fingerprint check, and then hands off to
 * a QR scanner through OnQREventListener. The constructor stores the visitor item in a static
 * field and keeps the QR text, and init picks the path by whether that text is empty. On the input
 * path, confirm posts a delayed handler message that reads the university fingerprint setting. It
 * then either runs doFingerprintCheck, which prepares Keystore keys and a cipher for
 * FingerprintUiHelper, or calls startQRScan directly. A recognized finger calls back into
 * onAuthenticated, which also ends in startQRScan, while the request path routes Volley's reply to
 * completeAccessRecordProcessing, setPopupData or a forced return to login.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LoginActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.SurveyActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Helper.FingerprintUiHelper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AccessUserInfoItem;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * Acts as its own FingerprintUiHelper.Callback, so the helper built in doFingerprintCheck reports
 * a recognized finger to onAuthenticated and a failure to onError.
 */
public class AccessQRDialog extends BaseRequestableDialog implements FingerprintUiHelper.Callback {
    /**
     * Static, so it holds the item of the most recently constructed dialog; getParams reads it
     * when Volley builds the request body, not when the request is queued.
     */
    public static AccessUserInfoItem TARGET_ACCESS_ITEM;

    private Context mContext;
    private ImageView mResultIconIv;
    private TextView mAttendResultMsgTv;
    private LinearLayout mProgressSceneLL;
    private LinearLayout mAttendResultSceneLL;
    private Button mResultCloseBtn;
    private LinearLayout mQRContentsContainerLL;
    private Button mInputQRCancelBtn;
    private Button mInputQRConfirmBtn;
    private ImageView mQRAnimeIv;
    private LinearLayout mQRTotalContainerLL;
    private LinearLayout mQRProgressLL;

    /**
     * Empty or null selects the input-and-scan path in init; otherwise the text is sent as
     * qr_code.
     */
    private String mQRData;

    private FingerprintManager mFingerprintManager;
    private FingerprintManager.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private Cipher mDefaultCipher;
    /**
     * Alias of the key that requires authentication and is invalidated by new fingerprint
     * enrollment; doFingerprintCheck initializes mDefaultCipher with it.
     */
    static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Alias of a second key created like the default one but with enrollment invalidation turned
     * off.
     */
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    private LinearLayout mFingerprintSceneLL;
    private ImageView mFingerprintStateIv;
    private TextView mFingerprintStateTv;

    /**
     * Set the first time initCipher hits a key-store error and never cleared, so the
     * delete-and-retry branch runs at most once per dialog instance.
     */
    private boolean mRetryCipher;

    /**
     * Implemented by the owner to launch the QR scanner; startQRScan calls it just before this
     * dialog closes.
     */
    public interface OnQREventListener {
        void onClickQRStart();
    }

    private OnQREventListener mOnQREventListener;

    /**
     * Replaces any earlier listener; with none set, startQRScan only dismisses.
     */
    public void setOnQREventLister(OnQREventListener listener) {
        mOnQREventListener = listener;
    }

    /**
     * init runs inside the constructor, so a non-empty qr starts the network request before show
     * is called; mContext is cast to Activity on the settings and logout paths, so an Activity
     * context is expected there.
     */
    public AccessQRDialog(Context context, String qr, AccessUserInfoItem item) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TARGET_ACCESS_ITEM = item;
        mContext = context;
        mQRData = qr;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.access_qr_dialog, null);
        mAttendResultMsgTv = view.findViewById(R.id.attendance_check_dialog_result_message_tv);
        mProgressSceneLL = view.findViewById(R.id.attendance_check_dialog_process_ll);
        mAttendResultSceneLL = view.findViewById(R.id.attendance_check_dialog_result_ll);
        mQRContentsContainerLL = view.findViewById(R.id.attendance_check_qr_inner_input_ll);
        mQRProgressLL = view.findViewById(R.id.attendance_check_qr_inner_progress_ll);
        // Looks up the same id as mProgressSceneLL, so both fields refer to one view and hiding
        // either hides the other.
        mQRTotalContainerLL = view.findViewById(R.id.attendance_check_dialog_process_ll);
        mResultIconIv = view.findViewById(R.id.attendance_check_dialog_result_iv);
        mQRAnimeIv = view.findViewById(R.id.attendance_check_qr_anime_iv);
        mInputQRCancelBtn = view.findViewById(R.id.attendance_check_qr_input_cancel_btn);
        mInputQRConfirmBtn = view.findViewById(R.id.attendance_check_qr_input_ok_btn);
        mResultCloseBtn = view.findViewById(R.id.attendance_check_dialog_close_btn);

        mFingerprintSceneLL = view.findViewById(R.id.fingerprint_check_dialog_process_ll);
        mFingerprintStateIv = view.findViewById(R.id.fingerprint_icon_attend_iv);
        mFingerprintStateTv = view.findViewById(R.id.fingerprint_text_attend_tv);

        setContentView(view);

        // With a code already in hand, input is skipped and only the progress area shows while the
        // check-in request runs.
        if (!TextUtils.isEmpty(mQRData)) {
            mQRTotalContainerLL.setVisibility(View.VISIBLE);
            mQRContentsContainerLL.setVisibility(View.GONE);
            mAttendResultSceneLL.setVisibility(View.GONE);
            mFingerprintSceneLL.setVisibility(View.GONE);
            mQRProgressLL.setVisibility(View.VISIBLE);

            UniversityInformation.getInstance(getContext()).getUniversityUrl();
            // The endpoint is the university access base URL joined with the survey QR check-in
            // path.
            requestAccessRecord(UniversityInformation.getInstance(getContext()).getUniversityAccessUrl() + UrlDefine.REQ_SURVEY_QR_CHECKIN, mQRData);
        } else {
            mInputQRConfirmBtn.setOnClickListener(v -> {
                // Confirm waits 500 ms before the fingerprint decision; a second tap replaces the
                // message of the first.
                mDelayHandler.removeMessages(0);
                mDelayHandler.sendEmptyMessageDelayed(0, 500);
            });

            mInputQRCancelBtn.setOnClickListener(v -> {
                this.dismiss();
            });

            // Loads the qr_anime drawable into the hint image through Glide on the input path
            // only.
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(mQRAnimeIv);
            Glide.with(getContext()).load(Integer.valueOf(R.drawable.qr_anime)).into(imageViewTarget);
        }

        // Bound on both paths; completeAccessRecordProcessing rebinds it to the same dismiss on
        // failure.
        mResultCloseBtn.setOnClickListener(v -> {
            this.dismiss();
        });
    }

    /**
     * Created with no looper argument, so it runs on the thread that built the dialog and
     * handleMessage touches views directly; only message 0 is ever sent or removed.
     */
    final Handler mDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String needFingerPrintYn = UniversityInformation.getInstance(getContext()).getFingerprintUseYN();

            ULog.e("needFingerPrintYn : " + needFingerPrintYn);

            // Only a value equal to Y, ignoring case, turns fingerprint checking on; null, empty
            // or any other value goes straight to the scanner.
            if (!TextUtils.isEmpty(needFingerPrintYn) && needFingerPrintYn.equalsIgnoreCase("Y")) {
                ULog.e("지문 인증 필요.");
                doFingerprintCheck();
            } else {
                ULog.e("지문 인증 여부 정보가 없거나 지문 인증을 하지 않도록 설정되어 있음.");
                mQRTotalContainerLL.setVisibility(View.VISIBLE);
                mQRContentsContainerLL.setVisibility(View.VISIBLE);
                mFingerprintSceneLL.setVisibility(View.GONE);
                mQRProgressLL.setVisibility(View.GONE);

                // startQRScan notifies the listener and then closes this dialog, so the visibility
                // changes above are short-lived.
                startQRScan();
            }
        }
    };

    @Override
    public void onAuthenticated() {
        // Reached from FingerprintUiHelper on a recognized finger, and directly from
        // doFingerprintCheck when the device has no usable fingerprint support, so both routes end
        // in the scanner.
        mQRTotalContainerLL.setVisibility(View.VISIBLE);
        mQRContentsContainerLL.setVisibility(View.VISIBLE);
        mAttendResultSceneLL.setVisibility(View.GONE);
        mFingerprintSceneLL.setVisibility(View.GONE);
        mQRProgressLL.setVisibility(View.GONE);

        startQRScan();
    }

    @Override
    public void onError() {
        // A failure only logs; the fingerprint scene stays shown and nothing else changes here.
        ULog.e("지문 인식 실패2.");
    }

    @SuppressLint("NewApi")
    private void initFingerprint() {
        ULog.e("fingerprint 초기화 개시");
        try {
            // Each lookup failure below is wrapped in a RuntimeException and propagates out
            // through doFingerprintCheck, which does not catch around this call.
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        try {
            // AES/CBC/PKCS7 matches the block mode and padding that createKey and initCipher give
            // their keys; a key with other settings would be rejected by cipher.init.
            mDefaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        KeyguardManager keyguardManager = mContext.getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);

        // Check whether the device has a secure lock screen.
        if (!keyguardManager.isKeyguardSecure()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(mContext.getString(R.string.dialog_tag));
            builder.setMessage(mContext.getString(R.string.fingerprint_not_locked));
            builder.setCancelable(false);
            builder.setPositiveButton(mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) mContext).startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    AccessQRDialog.this.dismiss();
                }
            });
            builder.show();
            return;
        }

        try {
            // Check whether at least one fingerprint is registered
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(mContext.getString(R.string.dialog_tag));
                builder.setMessage(mContext.getString(R.string.fingerprint_not_registration));
                builder.setCancelable(false);
                builder.setPositiveButton(mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) mContext).startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                        AccessQRDialog.this.dismiss();
                    }
                });
                builder.show();
                return;
            }
        } catch (SecurityException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(mContext.getString(R.string.dialog_tag));
            builder.setMessage(mContext.getString(R.string.fingerprint_permission_rejected));
            builder.setCancelable(false);
            builder.setPositiveButton(mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
            builder.show();
        }

        // The default key requires authentication and is invalidated by new enrollments; the
        // second one also requires authentication but keeps working after enrollments on API 24
        // and above.
        createKey(DEFAULT_KEY_NAME, true);
        createKey(KEY_NAME_NOT_INVALIDATED, false);
        ULog.e("fingerprint 초기화 완료");
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated.
     *
     * @param keyName                          the name of the key to be created
     * @param invalidatedByBiometricEnrollment if {@code false} is passed, the created key will not
     *                                         be invalidated even if a new fingerprint is enrolled.
     *                                         Only applied on API level 24 and above.
     */
    @SuppressLint("NewApi")
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // AndroidKeyStore is loaded with a null parameter before aliases can be generated or
            // read.
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder

            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate to authorize every use of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            // mKeyGenerator is shared with initCipher, so each init replaces the spec of any
            // earlier call before generateKey produces the key for this alias.
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            // Generation failures end in a RuntimeException, as with the lookups in
            // initFingerprint.
            throw new RuntimeException(exc);
        }
    }

    /**
     * Initialize the {@link Cipher} instance with the key stored under the given name, creating a
     * key without user authentication if none exists.
     *
     * @param keyName the key name to init the cipher
     * @return {@code false} if the key has been permanently invalidated, otherwise {@code true}.
     */
    @SuppressLint("NewApi")
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            mKeyStore.load(null);
            // getKey returns null for an unknown alias, which leads to the fallback generation
            // below instead of an exception.
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);

            if (key == null) {
                // The fallback key needs no user authentication and survives enrollments; if
                // generating it fails, key stays null and only the log records why.
                try {
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                            KeyProperties.PURPOSE_ENCRYPT |
                                    KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(false)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7);

                    // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
                    // available on API level 24 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setInvalidatedByBiometricEnrollment(false);
                    }
                    mKeyGenerator.init(builder.build());
                    key = mKeyGenerator.generateKey();
                } catch (Exception exception) {
                    ULog.e("failed to make secret key : " + exception.getMessage());
                }
            }

            // No IV is supplied; in encrypt mode the CBC provider generates one, which is what
            // lets the cipher be wrapped straight into a CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (CertificateException
                | IOException
                | NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        } catch (KeyStoreException
                | InvalidKeyException
                | UnrecoverableKeyException e) {
            try {
                // On the first failure the alias is deleted and the method recurses; the recursive
                // call finds no key and builds an unauthenticated one. Later failures skip
                // deletion and generate a new unauthenticated key under the same alias directly.
                if (!mRetryCipher) {
                    mRetryCipher = true;
                    mKeyStore.deleteEntry(keyName);
                    return initCipher(cipher, keyName);
                } else {
                    SecretKey key = null;
                    try {
                        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                                KeyProperties.PURPOSE_ENCRYPT |
                                        KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(false)
                                .setEncryptionPaddings(
                                        KeyProperties.ENCRYPTION_PADDING_PKCS7);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            builder.setInvalidatedByBiometricEnrollment(false);
                        }
                        mKeyGenerator.init(builder.build());
                        key = mKeyGenerator.generateKey();
                    } catch (Exception exception) {
                        ULog.e("failed to make secret key : " + exception.getMessage());
                    }

                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    return true;
                }
            } catch (KeyStoreException | InvalidKeyException ee) {
                // If that also fails, the error text is shown as a toast and true is still
                // returned while the cipher was not initialized by this call.
                Toast.makeText(getContext(), ee.getMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
        }
    }

    /**
     * Holds the CryptoObject that doFingerprintCheck passes to startListening right after setting
     * it.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    private void startQRScan() {
        // With no listener the dialog still closes, but no scanner is started.
        if (mOnQREventListener != null) {
            mOnQREventListener.onClickQRStart();
        }

        // Dismissal follows the callback, and onStop then drops any pending confirm and stops
        // fingerprint listening.
        this.dismiss();
    }

    private void doFingerprintCheck() {
        // 지문 사용 가능 여부 알아내기.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAuthenticated();
        } else {
            // Without the permission only a toast appears; the dialog stays in its current scene
            // and nothing proceeds.
            if (mContext.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "No Fingerprint Permission", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Any exception getting the service counts as passed after a toast.
                    mFingerprintManager = mContext.getSystemService(FingerprintManager.class);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "No Fingerprint Hardware", Toast.LENGTH_SHORT).show();
                    onAuthenticated();
                    return;
                }

                // A null manager or no sensor also counts as passed; only a sensor with no
                // enrolled finger blocks, and its alert closes this dialog.
                if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected()) {
                    if (!mFingerprintManager.hasEnrolledFingerprints()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setTitle(mContext.getString(R.string.dialog_tag));
                        builder.setMessage(mContext.getString(R.string.fingerprint_not_registration));
                        builder.setPositiveButton(mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccessQRDialog.this.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // Shows only the fingerprint scene; hiding mQRTotalContainerLL also hides
                        // mProgressSceneLL, which is the same view.
                        mFingerprintSceneLL.setVisibility(View.VISIBLE);
                        mAttendResultSceneLL.setVisibility(View.GONE);
                        mQRContentsContainerLL.setVisibility(View.GONE);
                        mQRProgressLL.setVisibility(View.GONE);
                        mQRTotalContainerLL.setVisibility(View.GONE);

                        // Order matters: initFingerprint creates the key store, generator, cipher
                        // and keys that initCipher then uses, and the cipher must be initialized
                        // before it is wrapped in the CryptoObject.
                        initFingerprint();
                        initCipher(mDefaultCipher, DEFAULT_KEY_NAME);

                        setCryptoObject(new FingerprintManager.CryptoObject(mDefaultCipher));
                        // The helper gets the manager, the icon and text it updates, and this
                        // dialog as callback.
                        mFingerprintUiHelper = new FingerprintUiHelper(
                                mFingerprintManager,
                                mFingerprintStateIv,
                                mFingerprintStateTv,
                                this);

                        ULog.e("지문 센서 사용 가능, 리스닝 개시");
                        if (mDefaultCipher != null) {
                            try {
                                // Exceptions from startListening are only logged, leaving the
                                // fingerprint scene shown with no listener running.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    mFingerprintUiHelper.startListening(mCryptoObject);
                            } catch (Exception e) {
                                ULog.e("fingerprint exception : " + e.getMessage());
                            }
                        }
                    }
                } else {
                    onAuthenticated();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Closing the dialog drops a pending confirm and stops the sensor.
        mDelayHandler.removeMessages(0);
        // The helper exists only after a fingerprint check has started, hence the null test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerprintUiHelper != null) {
            mFingerprintUiHelper.stopListening();
        }
        super.onStop();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        try {
            // Every call that sets a dismiss listener also stops fingerprint listening, whether or
            // not it is active; failures are logged, not thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerprintUiHelper != null) {
                mFingerprintUiHelper.stopListening();
            }
        } catch (Exception e) {
            ULog.e("fingerprint exception : " + e.getMessage());
        }
        super.setOnDismissListener(listener);
    }

    /**
     * For code 1 the message is the server's value field as JSON, whose last_building and
     * last_check_time go to SurveyActivity as a forced result.
     */
    private void completeAccessRecordProcessing(int code, String message) {
        mFingerprintSceneLL.setVisibility(View.GONE);
        mQRProgressLL.setVisibility(View.GONE);
        mQRContentsContainerLL.setVisibility(View.GONE);
        mAttendResultSceneLL.setVisibility(View.VISIBLE);
        mProgressSceneLL.setVisibility(View.GONE);

        if (code == 1) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                ULog.e("move to survey activity");

                Intent intent = new Intent(getContext(), SurveyActivity.class);
                intent.putExtra("IS_FORCE_RESULT", true);
                intent.putExtra("FORCE_LOCATION", jsonObject.optString("last_building"));
                intent.putExtra("FORCE_DATE", jsonObject.optString("last_check_time"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                getContext().startActivity(intent);
                // Dismissed right after the launch. If value was missing, optString gave an empty
                // string, new JSONObject of it throws, and the dialog stays open without
                // navigation.
                this.dismiss();
            } catch (Exception e) {
                ULog.e("failed to parse json : " + e.getMessage());
            }

            // Filled in on both outcomes of the parse above, so an unparsable value still shows
            // the success popup.
            setPopupData(R.drawable.check_green, mContext.getString(R.string.access_result_ok));
        } else {
            // Joins the localized failure label and the text mapped from message with one space.
            setPopupData(R.drawable.x_red, mContext.getString(R.string.access_result_failed) + " " + TextMapper.getResultMsgResFromResultString(message, getContext()));

            mResultCloseBtn.setOnClickListener(v -> {
                this.dismiss();
            });
        }
    }

    /**
     * The qr argument is only logged; the request body reads mQRData, which init passes here as
     * the same value.
     */
    private void requestAccessRecord(String url, String qr) {
        ULog.e("url : " + url + " qr : " + qr);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when result is missing or not numeric, which lands in
                            // the catch below and shows the network error.
                            int code = jsonObject.getInt("result");
                            String message = jsonObject.optString("result_msg_cd");

                            // An empty response and codes other than 0 and 1 change nothing,
                            // leaving the progress scene up.
                            switch (code) {
                                case 1:
                                    completeAccessRecordProcessing(code, jsonObject.optString("value"));
                                    break;
                                case 0:
                                    // Code 0 with an empty message code also changes nothing.
                                    if (!TextUtils.isEmpty(message)) {
                                        // A rejected token or mismatched phone forces a logout:
                                        // the dialog closes, user data is cleared, LoginActivity
                                        // starts in a new cleared task and the host activity
                                        // finishes, so mContext must be an Activity.
                                        if ("error.api.tokeninvalid".equalsIgnoreCase(message)
                                                || "error.api.incorrect_phone".equalsIgnoreCase(message)) {
                                            this.dismiss();

                                            Toast.makeText(getContext(),
                                                    TextMapper.getResultMsgResFromResultString(message, getContext()),
                                                    Toast.LENGTH_SHORT).show();

                                            UserInformation.getInstance(getContext()).clearData();
                                            Intent intent = new Intent(getContext(), LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            getContext().startActivity(intent);
                                            ((Activity) mContext).finish();
                                        } else {
                                            // Other failure codes show the mapped message with the
                                            // red icon; the close button keeps its dismiss binding
                                            // from init.
                                            setPopupData(R.drawable.x_red, TextMapper.getResultMsgResFromResultString(message, getContext()));
                                        }
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // A reply that can't be read ends like a failed request.
                        setPopupData(R.drawable.x_red, TextMapper.getResultMsgResFromResultString(mContext.getString(R.string.network_error), getContext()));
                    }
                },
                error -> {
                    ULog.e("error : " + error.getMessage());
                    // A Volley error shows the same network error popup as an unreadable reply.
                    setPopupData(R.drawable.x_red, TextMapper.getResultMsgResFromResultString(mContext.getString(R.string.network_error), getContext()));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The visitor's name, key, department, phone and health answers all come from the
                // static TARGET_ACCESS_ITEM, while user_type is always P.
                params.put("user_name", TARGET_ACCESS_ITEM.user_nm);
                params.put("user_key", TARGET_ACCESS_ITEM.user_cd);
                params.put("user_dept_name", TARGET_ACCESS_ITEM.dept_nm);
                params.put("user_type", "P");
                params.put("user_phone", TARGET_ACCESS_ITEM.user_phone_number);
                params.put("qr_code", mQRData);
                params.put("user_temp_yn", TARGET_ACCESS_ITEM.temperature_yn);
                params.put("visit_purpose", TARGET_ACCESS_ITEM.visit_purpose);
                params.put("visit_place", TARGET_ACCESS_ITEM.visit_place);
                params.put("out_yn", TARGET_ACCESS_ITEM.chulguk_yn);
                params.put("corona_yn", TARGET_ACCESS_ITEM.corona_symptoms_yn);

                ULog.e("params " + params.toString());

                return params;
            }
        };

        // The retry policy and request queue come from BaseRequestableDialog.
        request.setRetryPolicy(getRequestPolicy());
        getRequestQueue().add(request);
    }

    /**
     * Switches to the result scene and prefixes the message with the current local time in
     * yyyy-MM-dd HH:mm:ss form followed by a blank line.
     */
    private void setPopupData(int icon, String message) {
        mProgressSceneLL.setVisibility(View.GONE);
        mAttendResultSceneLL.setVisibility(View.VISIBLE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        mResultIconIv.setImageResource(icon);
        mAttendResultMsgTv.setText(sdf.format(new Date()) + "\n\n" + message);
    }
}
