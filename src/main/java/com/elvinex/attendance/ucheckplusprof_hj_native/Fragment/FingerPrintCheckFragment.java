/*
 * Gates entry to the next screen behind either a fingerprint check or a lock-password dialog, and
 * opens that screen once either check succeeds. When the view is created it picks the path from
 * the OS level, the presence of a sensor, the fingerprint permission and the stored bio-auth
 * preference ("Y", "N" or empty). If the preference is empty it asks the user and saves the
 * choice. The fingerprint path runs initFingerprint, then initCipher on the default key, and hands
 * the resulting CryptoObject to FingerprintUiHelper, which calls onAuthenticated back. Both paths
 * end in moveToContentPage, which launches the chosen activity and finishes the host.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.FindActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.MenuID;
import com.elvinex.attendance.ucheckplusprof_hj_native.Helper.FingerprintUiHelper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog.LoginPasswordCheckingDialog;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Implements FingerprintUiHelper.Callback so that the helper built in openFingerprintDialog can
 * report a successful read through onAuthenticated and a failed one through onError.
 */
@SuppressLint("NewApi")
public class FingerPrintCheckFragment extends Fragment implements FingerprintUiHelper.Callback {
    private ImageView mFingerPrintIconIv;
    private TextView mFingerPrintTextTv;

    /**
     * The key generator and key store are both created in initFingerprint; createKey and
     * initCipher use them, so those two must only run after it.
     */
    private KeyGenerator mKeyGenerator;
    private KeyStore mKeyStore;
    private FingerprintManager.CryptoObject mCryptoObject;

    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    static final String  DEFAULT_KEY_NAME = "default_key";

    private FingerprintManager mFingerprintManager;
    /**
     * Set once by the first key-store failure in initCipher and never cleared in this class, so
     * the delete-and-retry path runs at most once per fragment instance.
     */
    private boolean mRetryCipher;
    /**
     * An AES/CBC/PKCS7 cipher built in initFingerprint, initialised for encryption by initCipher,
     * then wrapped in the CryptoObject that the sensor listens with.
     */
    private Cipher mDefaultCipher;
    private FingerprintUiHelper mFingerprintUiHelper;
    private LoginPasswordCheckingDialog mLoginPasswordCheckingDialog;
    /**
     * Holds the id of the screen to open after authentication; only MenuID.FIND_START_PAGE is
     * mapped to an activity in moveToContentPage.
     */
    private String mNextActivityID ;

    /**
     * The target id is kept only in a field, so an instance the framework re-creates through the
     * no-argument constructor comes back with mNextActivityID null.
     */
    public FingerPrintCheckFragment(String Targetid ) {
        mNextActivityID = Targetid ;
    }

    /**
     * Leaves mNextActivityID null, so moveToContentPage sets no target activity class.
     */
    public FingerPrintCheckFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the layout parameters of its root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fingerprint_check_fragment, null);
        bindEvent(view);
        // FingerprintManager and getSystemService(Class) exist only from API 23, so older devices
        // always go to the password dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 안드로이드 6.0 미만인경우
            openAuthCodeRequestDialog();
        } else {
            // 안드로이드 6.0 이상인경우
            mFingerprintManager = getActivity().getSystemService(FingerprintManager.class);
            //지문센서 탑재 기종인경우
            if (mFingerprintManager != null && mFingerprintManager.isHardwareDetected()) {
                // A denied permission clears the stored preference to empty, so once permission is
                // granted the user is asked again instead of reusing an old "Y" or "N". The
                // comparisons below ignore case, so "y" and "n" match as well.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    //지문센서 사용을 거부한 경우
                    UserInformation.getInstance(getContext()).setUseBioAuthYn("");
                    Toast.makeText(getContext(), getString(R.string.fingerprint_permission_rejected), Toast.LENGTH_SHORT).show();
                    openAuthCodeRequestDialog();
                } else if (!TextUtils.isEmpty(UserInformation.getInstance(getContext()).getUseBioAuthYn()) && UserInformation.getInstance(getContext()).getUseBioAuthYn().equalsIgnoreCase("Y")) {
                    // 생체인증을 사용하도록 설정한경우에
                    openFingerprintDialog();
                } else if (!TextUtils.isEmpty(UserInformation.getInstance(getContext()).getUseBioAuthYn()) && UserInformation.getInstance(getContext()).getUseBioAuthYn().equalsIgnoreCase("N")) {
                    // 노말 비밀번호를 사용하도록 설정한경우
                    openAuthCodeRequestDialog();
                } else {
                    // 생체인증도 아니고 노말 비밀번호도 아닌경우
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Asked only when the preference is empty; the button chosen writes "Y" or
                    // "N", so later visits skip this question.
                    builder.setTitle(getString(R.string.dialog_tag));
                    builder.setMessage(getString(R.string.fingerprint_use_ask_msg));
                    builder.setPositiveButton(getString(R.string.fingerprint_method_bio), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UserInformation.getInstance(getContext()).setUseBioAuthYn("Y");
                            openFingerprintDialog();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.fingerprint_method_lock_password), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UserInformation.getInstance(getContext()).setUseBioAuthYn("N");
                            openAuthCodeRequestDialog();
                        }
                    });
                    builder.show();
                }
            } else {
                //지문센서 탑재되지 않은 기종
                openAuthCodeRequestDialog();
            }
        }
        return view;
    }

    /**
     * 안드로이드 6.0이상 지문인식 사용.
     */
    private void openFingerprintDialog() {
        // The order is required: initFingerprint creates the key store, the generator and
        // mDefaultCipher, and only after that can initCipher load a key into the cipher and the
        // CryptoObject wrap it.
        try {
            initFingerprint();
            initCipher(mDefaultCipher, DEFAULT_KEY_NAME);
            setCryptoObject(new FingerprintManager.CryptoObject(mDefaultCipher));
            mFingerprintUiHelper = new FingerprintUiHelper(
                    mFingerprintManager, mFingerPrintIconIv,
                    mFingerPrintTextTv, this);

            ULog.e("지문 센서 사용 가능, 리스닝 개시");
            if (mDefaultCipher != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Any earlier listening session is stopped before a new one starts, so
                        // repeated calls leave only one session in the helper.
                        mFingerprintUiHelper.stopListening();
                        mFingerprintUiHelper.startListening(mCryptoObject);
                    }
                } catch (Exception e) {
                    ULog.e("fingerprint exception 1 : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception above, including the RuntimeExceptions thrown by initFingerprint and
            // initCipher, ends here: the user sees the error text and, on closing, is moved to the
            // password dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.dialog_tag));
            builder.setMessage(getString(R.string.fingerprint_cant_use_fingerprint) + "\n\n" + e.getMessage());
            builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openAuthCodeRequestDialog();
                }
            });
            if (!getActivity().isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * 비밀번호 설정 여부에 따라 해당 팝업 출력
     */
    private void openAuthCodeRequestDialog() {
        // A new dialog is built on every call. If a lock password is already saved, the input view
        // is opened at once; otherwise the dialog starts in its own default state and
        // onReqCodeSuccess opens the input view later.
        mLoginPasswordCheckingDialog = new LoginPasswordCheckingDialog(getContext());
        if (!TextUtils.isEmpty(UserInformation.getInstance(getContext()).getLockPassword())) {
            Toast.makeText(getContext(), getString(R.string.fingerprint_input_authcode_ment), Toast.LENGTH_LONG).show();
            mLoginPasswordCheckingDialog.showInputDialog();
        }
        // The listener ties the dialog to this fragment: a passed check opens the next screen, and
        // a request to quit finishes the host activity only if it is still attached and not
        // already finishing.
        mLoginPasswordCheckingDialog.setOnAuthCodeEventListener(new LoginPasswordCheckingDialog.OnAuthCodeEventListener() {
            @Override
            public void onReqCodeSuccess() {
                Toast.makeText(getContext(), getString(R.string.fingerprint_input_authcode_ment), Toast.LENGTH_LONG).show();
                mLoginPasswordCheckingDialog.showInputDialog();
            }

            @Override
            public void onAuthSuccess() {
                moveToContentPage();
            }

            @Override
            public void onFinishApp() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
        // isShowing keeps show from being called a second time on a dialog that is already
        // visible.
        if (!getActivity().isFinishing() && !mLoginPasswordCheckingDialog.isShowing()) {
            mLoginPasswordCheckingDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // The sensor stops listening with the screen, so no finger read reaches a screen that is
        // gone.
        if (mFingerprintUiHelper != null) {
            mFingerprintUiHelper.stopListening();
        }
        super.onDestroy();
    }

    @Override
    public void onAuthenticated() {
        // Only a successful read reaches this point; it takes the same exit as a correct password.
        ULog.e("지문 인식 성공.");
        moveToContentPage();
    }

    @Override
    public void onError() {
        // Only logs the failure; this fragment changes nothing, and any on-screen feedback comes
        // from the helper's views.
        ULog.e("지문 인식 실패.");
    }

    private void bindEvent(View v) {
        mFingerPrintIconIv = v.findViewById(R.id.fingerprint_icon_iv);
        mFingerPrintTextTv = v.findViewById(R.id.fingerprint_text_tv);
    }

    @SuppressLint("NewApi")
    private void initFingerprint() {
        ULog.e("fingerprint 초기화 개시");
        try {
            // Each call replaces the store, the generator and the cipher, so the cipher built here
            // is a fresh object every time the fingerprint dialog opens.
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
            // The transformation must match what createKey allows (CBC with PKCS7 padding);
            // otherwise cipher.init would refuse the key.
            mDefaultCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        KeyguardManager keyguardManager = getActivity().getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);

        // Without a secure lock screen, the returns below skip key creation. The dialog's only
        // button opens the system security settings and finishes the activity.
        if (!keyguardManager.isKeyguardSecure()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.dialog_tag));
            builder.setMessage(getString(R.string.fingerprint_not_locked));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    getActivity().finish();
                }
            });
            if (!getActivity().isFinishing()) {
                builder.show();
            }
            return;
        }

        try {
            // hasEnrolledFingerprints can throw SecurityException when the permission is missing;
            // that case is caught below.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag));
                builder.setMessage(getString(R.string.fingerprint_not_registration));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                        getActivity().finish();
                    }
                });
                if (!getActivity().isFinishing()) {
                    builder.show();
                }
                return;
            }
        } catch (SecurityException e) {
            // After this dialog is shown, execution carries on to the key creation below, because
            // this branch has no return.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.dialog_tag));
            builder.setMessage(getString(R.string.fingerprint_permission_rejected));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().finish();
                }
            });
            if (!getActivity().isFinishing()) {
                builder.show();
            }
        }
        // Two keys are created: one that new fingerprint enrolments can invalidate, and one that
        // they cannot. Only DEFAULT_KEY_NAME feeds the cipher in this class.
        createKey(DEFAULT_KEY_NAME, true);
        createKey(KEY_NAME_NOT_INVALIDATED, false);

        ULog.e("fingerprint 초기화 완료");
    }

    /**
     * KeyProperties로 대칭키를 만들어 keyStore에 보관
     */
    @SuppressLint("NewApi")
    public void createKey(String keyName, boolean invalidatedByEnrollment) {
        try {
            // The AndroidKeyStore must be loaded, with null parameters, before it is used.
            mKeyStore.load(null);
            // The spec allows encryption and decryption with CBC and PKCS7 to match the cipher.
            // Because user authentication is not required, the key is usable without a fingerprint
            // read.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(false)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // setInvalidatedByBiometricEnrollment exists only from API 24 (N); on API 23 the flag
            // is left at its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
            }

            // The generator is reinitialised with each spec, so the alias it writes is the one
            // named in the latest call.
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * 암호화 객체 초기화
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            mKeyStore.load(null);
            // getKey returns null when nothing is stored under the alias; that case rebuilds a key
            // under the same alias that is not invalidated by enrolment.
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            //만일 secretKey가 null인경우에 secretKey를 다시 생성해야한다.
            if (key == null) {
                try {
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(false)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setInvalidatedByBiometricEnrollment(false);
                    }
                    mKeyGenerator.init(builder.build());
                    key = mKeyGenerator.generateKey();
                } catch (Exception e) {
                    ULog.e("failed to make secret key : " + e.getMessage());
                }
            }
            // The cipher gets no IV of its own, so in CBC mode the provider picks one while the
            // cipher is set up.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e1) {
            // KeyPermanentlyInvalidatedException extends InvalidKeyException, so it must be caught
            // first. An invalidated key returns false here and does not reach the retry path.
            return false;
        } catch (CertificateException
                | IOException
                | NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        } catch (KeyStoreException
                | InvalidKeyException
                | UnrecoverableKeyException e) {
            // On the first failure the alias is deleted and the method calls itself. For example,
            // a first InvalidKeyException sets mRetryCipher, removes "default_key", and the
            // recursive call then finds the key null and builds a new one.
            try {
                if (!mRetryCipher) {
                    mRetryCipher = true;
                    mKeyStore.deleteEntry(keyName);
                    return initCipher(cipher, keyName);
                } else {
                    // Reached on any failure after the retry flag is set: a key is generated
                    // directly and the cipher is set up with it, with no further recursion.
                    SecretKey key = null;
                    try {
                        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(false)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            builder.setInvalidatedByBiometricEnrollment(false);
                        }

                        mKeyGenerator.init(builder.build());
                        key = mKeyGenerator.generateKey();
                    } catch (Exception ex) {
                        ULog.e("failed to make secret key : " + ex.getMessage());
                    }
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                }
                return true;
            } catch (KeyStoreException | InvalidKeyException e1) {
                // If even this fallback fails, the error text is shown as a toast and the method
                // still returns true.
                Toast.makeText(getContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
        }
    }

    private void moveToContentPage() {
        Class Targetclass = null ;
        // The id is matched ignoring case, so for example "find_start_page" and "FIND_START_PAGE"
        // are treated alike; Targetclass stays null for every other id, including null and empty.
        if( (!TextUtils.isEmpty(mNextActivityID)) && mNextActivityID.equalsIgnoreCase(MenuID.FIND_START_PAGE) ){
            Targetclass = FindActivity.class;
        }
        Intent i = new Intent(getContext(),Targetclass);
        // If the target already exists in the task, CLEAR_TOP removes the activities above it, and
        // SINGLE_TOP reuses that instance instead of creating another.
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        // The host activity is finished so that pressing back from the new screen does not return
        // to the authentication screen.
        getActivity().finish();
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        // Stores the object that openFingerprintDialog then passes to startListening; it must be
        // set before listening begins.
        this.mCryptoObject = cryptoObject;
    }
}
