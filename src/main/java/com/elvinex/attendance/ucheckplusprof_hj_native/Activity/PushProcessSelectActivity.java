package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;

import java.util.Arrays;

/**
 * Opened from a push notification: a choice between the links found in the push (URLS) and the
 * app itself.
 */
public class PushProcessSelectActivity extends AppCompatActivity {

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChoice(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showChoice(intent);
    }

    private void showChoice(Intent intent) {
        String[] urls = intent.getStringArrayExtra("URLS");
        final String[] links = urls == null ? new String[0] : urls;
        String[] items = Arrays.copyOf(links, links.length + 1);
        items[links.length] = getString(R.string.open_app);

        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_tag))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < links.length) {
                            String url = links[which];
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url)));
                        } else {
                            startActivity(new Intent(PushProcessSelectActivity.this, IntroActivity.class));
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
