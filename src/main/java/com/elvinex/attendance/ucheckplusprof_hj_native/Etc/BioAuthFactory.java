/*
 * Wraps an androidx BiometricPrompt: the constructor stores the activity and the callback, then
 * initBioAuth builds the prompt text from string resources and creates the prompt, and
 * authenticate() shows it. Results go to the caller's callback on a worker thread, not the main
 * thread. A null activity is only logged, and initBioAuth then reads strings from it, so callers
 * must pass a live activity.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Etc;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BioAuthFactory {

    private FragmentActivity mActivity;
    private BiometricPrompt.PromptInfo mPromptInfo;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.AuthenticationCallback mCallback;

    public BioAuthFactory(AppCompatActivity activity, BiometricPrompt.AuthenticationCallback callback){
        this.mActivity = activity;
        this.mCallback = callback;
        if(this.mActivity == null) {
            ULog.e("activity is null");
        }else{
            ULog.e("activity is NOT null");
        }
        this.initBioAuth();
    }

    private void initBioAuth(){
        // A new single-thread executor per instance; BiometricPrompt runs the callback methods on
        // it, so any UI work in the callback has to be posted back to the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // The negative button text is needed because device credentials are not allowed here;
        // without it the builder's build() throws.
        mPromptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(mActivity.getString(R.string.fingerprint_bio_title))
                .setSubtitle(mActivity.getString(R.string.fingerprint_bio_subtitle))
                .setDescription(mActivity.getString(R.string.fingerprint_bio_description))
                .setNegativeButtonText(mActivity.getString(R.string.cancel_btn))
                .build();
        mBiometricPrompt = new BiometricPrompt(mActivity, executor, mCallback);
    }

    /**
     * Safe to call again after a cancel or failure, since the prompt and its info were built once
     * in the constructor.
     */
    public void authenticate(){
        mBiometricPrompt.authenticate(mPromptInfo);
    }
}
