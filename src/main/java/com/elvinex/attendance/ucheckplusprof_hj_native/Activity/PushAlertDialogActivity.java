package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;

/**
 * A push received while the app is in front, shown as a dialog: TITLE, MESSAGE and each of URLS as
 * a link that opens in the browser. A newer push replaces the one shown.
 */
public class PushAlertDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_alert_dialog_activity);
        findViewById(R.id.push_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showPush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPush(intent);
    }

    private void showPush(Intent intent) {
        setTitle(intent.getStringExtra("TITLE"));
        ((TextView) findViewById(R.id.push_message_tv)).setText(intent.getStringExtra("MESSAGE"));

        LinearLayout links = findViewById(R.id.push_links_ll);
        links.removeAllViews();
        String[] urls = intent.getStringArrayExtra("URLS");
        if (urls != null) {
            for (final String url : urls) {
                TextView link = new TextView(this);
                link.setText(url);
                link.setTextColor(getResources().getColor(R.color.darkblue));
                link.setPadding(0, 16, 0, 16);
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url)));
                    }
                });
                links.addView(link);
            }
        }
    }
}
