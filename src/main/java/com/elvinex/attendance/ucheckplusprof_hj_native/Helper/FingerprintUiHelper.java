package com.elvinex.attendance.ucheckplusprof_hj_native.Helper;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;

/**
 * Listens for a finger with FingerprintManager, shows the state in the given icon and text, and
 * reports the outcome to its Callback: onAuthenticated for a recognised finger, onError for a
 * finger that is not recognised or a sensor error.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        mCancellationSignal = new CancellationSignal();
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        mIcon.setImageResource(R.drawable.ucheckplus_prof_icon);
        mErrorTextView.setText(R.string.fingerprint_touch_sensor);
    }

    /**
     * Safe when not listening.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mCancellationSignal = null;
        mIcon.setImageResource(R.drawable.check_green);
        mErrorTextView.setText(R.string.fingerprint_success);
        mCallback.onAuthenticated();
    }

    @Override
    public void onAuthenticationFailed() {
        showError(mIcon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        showError(errString);
    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.x_red);
        mErrorTextView.setText(error);
        mCallback.onError();
    }
}
