package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Stand-in for the time-picker-with-seconds library's TimePicker, which no registry serves: three
 * number pickers for hours, minutes and seconds, with only the members that SecTimePickerDialog
 * calls.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final NumberPicker mSecond;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mHour = picker(context, 23);
        mMinute = picker(context, 59);
        mSecond = picker(context, 59);
    }

    private NumberPicker picker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        addView(picker);
        return picker;
    }

    public void setIs24HourView(Boolean is24HourView) {
        mHour.setMaxValue(is24HourView ? 23 : 12);
    }

    public Integer getCurrentHour() {
        return mHour.getValue();
    }

    public void setCurrentHour(Integer hour) {
        mHour.setValue(hour);
    }

    public Integer getCurrentMinute() {
        return mMinute.getValue();
    }

    public void setCurrentMinute(Integer minute) {
        mMinute.setValue(minute);
    }

    public Integer getCurrentSeconds() {
        return mSecond.getValue();
    }

    public void setCurrentSecond(Integer second) {
        mSecond.setValue(second);
    }
}
