/*
 * Shows an ID screen with a picture and keeps NFCCardService running only while the activity is in
 * the foreground: onResume calls startNFCService and onPause calls stopNFCService. The
 * mNfcCardService Intent is the state the two share, non-null while this activity has a started
 * service. Both first consult checkNFCAvailability.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.CustomTransformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Service.NFCCardService;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomView.VerticalTextView;

public class SmartIDActivity extends Activity
{
    private ImageView mQRCodeIv;
    private ImageView mUserPictureIv;
    private TextView mUserInfoTv;

    /**
     * Intent used to start the service; it is kept so stopService names the same service, and it
     * is set back to null once stopped.
     */
    private Intent mNfcCardService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smartid_activity);

        mQRCodeIv = (ImageView)findViewById(R.id.smart_id_qr_iv);
        mUserPictureIv = (ImageView)findViewById(R.id.smart_id_user_picture_iv);
        mUserInfoTv = (VerticalTextView) findViewById(R.id.smart_id_user_info_tv);

        // The time-based signature differs on every call, so Glide treats each load as new instead
        // of reusing a cached result; the placeholder shows until the bitmap is ready.
        Glide.with(this)
                .load(R.drawable.sample_photo)
                .asBitmap()
                .centerCrop()
                .transform(new CustomTransformation(this, (90.0f)))
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .placeholder(R.drawable.emptyuser)
                .into(mUserPictureIv);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        stopNFCService();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        startNFCService();
    }

    private void startNFCService()
    {
        if(checkNFCAvailability() == true)
        {
            // mNfcCardService is cleared once its service is stopped, so only a running one is
            // stopped here.
            if(mNfcCardService != null)
                stopNFCService();

            mNfcCardService = new Intent(this, NFCCardService.class);
            startService(mNfcCardService);
        }
        else
        {
            Toast.makeText(this, "이 장치는 NFC 기능이 꺼져 있거나 관련된 하드웨어가 탑재되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopNFCService()
    {
        // Stopping is also gated on NFC being available, and the Intent is cleared only after
        // stopService.
        if(checkNFCAvailability() == true)
        {
            if(mNfcCardService != null)
            {
                Toast.makeText(this, "NFC 카드 가상화 기능을 정지했습니다.", Toast.LENGTH_SHORT).show();

                stopService(mNfcCardService);
                mNfcCardService = null;
            }
        }
    }

    /**
     * Returns false when the device has no NFC adapter (getDefaultAdapter gives null) or the
     * adapter is switched off, and true otherwise.
     */
    private boolean checkNFCAvailability()
    {
        boolean isAvailable = false;

        NfcAdapter mNfcAdpater = ((NfcManager)getSystemService(NFC_SERVICE)).getDefaultAdapter();

        if(mNfcAdpater == null || mNfcAdpater.isEnabled() == false)
            isAvailable = false;
        else
            isAvailable = true;

        return isAvailable;
    }
}
