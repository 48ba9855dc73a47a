package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;

/**
 * The result of a QR check-in: the place and time that AccessQRDialog hands over as FORCE_LOCATION
 * and FORCE_DATE.
 */
public class SurveyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_activity);

        ((TextView) findViewById(R.id.survey_location_tv)).setText(getIntent().getStringExtra("FORCE_LOCATION"));
        ((TextView) findViewById(R.id.survey_date_tv)).setText(getIntent().getStringExtra("FORCE_DATE"));
    }
}
