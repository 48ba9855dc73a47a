package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.VO.YearTermItem;

import java.util.ArrayList;

public class YearTermSpinnerAdapter extends ArrayAdapter<YearTermItem> {
    private Context mContext;
    /**
     * Same reference as the superclass list; labels and count come from it.
     */
    private ArrayList<YearTermItem> mValues;

    public YearTermSpinnerAdapter(Context context, int resourceId, ArrayList<YearTermItem> values) {
        super(context, resourceId, values);

        this.mContext = context;
        this.mValues = values;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public YearTermItem getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a slot, not to a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView labelTv = new TextView(mContext);
        YearTermItem item = mValues.get(position);

        // 6dp on the left, 10dp top and bottom, and 0 on the right, each converted to pixels with
        // the display density and truncated.
        labelTv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()),
                           (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()),
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));

        labelTv.setTextColor(Color.BLACK);
        labelTv.setSingleLine();

        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelTv.setText(item.lectureYearNm);

        return labelTv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView labelTv = new TextView(mContext);
        YearTermItem item = mValues.get(position);

        labelTv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()),
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));

        labelTv.setTextColor(Color.BLACK);
        labelTv.setSingleLine();

        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelTv.setText(item.lectureYearNm);

        return labelTv;
    }
}
