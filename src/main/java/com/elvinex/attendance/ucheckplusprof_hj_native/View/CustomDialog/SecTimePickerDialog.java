package com.elvinex.attendance.ucheckplusprof_hj_native.View.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.ikovac.timepickerwithseconds.TimePicker;

/**
 * A dialog that picks hours, minutes and seconds. OK hands the picked time to the listener.
 */
public class SecTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mCallback;

    public SecTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        mCallback = callBack;
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(seconds);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel_btn), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallback != null) {
            mTimePicker.clearFocus();
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), mTimePicker.getCurrentSeconds());
        }
    }
}
