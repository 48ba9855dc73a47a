/*
 * Spinner adapter over (Integer, String) pairs that shows only the String part. For both the
 * closed spinner and its drop-down list it builds a fresh TextView with fixed padding, black
 * single-line text and 16sp size. The Integer part is never displayed and is reachable only
 * through getItem.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NoticeWriteTargetLectureSpinnerAdapter extends ArrayAdapter<Pair<Integer, String>> {
    private Context mContext;
    /**
     * The same list is also passed to super, but getCount and getItem read this field directly.
     */
    private ArrayList<Pair<Integer, String>> mValues;

    public NoticeWriteTargetLectureSpinnerAdapter(Context context, int layoutResourceID, ArrayList<Pair<Integer, String>> values) {
        super(context, layoutResourceID, values);
        this.mContext = context;
        this.mValues = values;
    }

    @Override
    public int getCount() {
        return this.mValues.size();
    }

    @Override
    public Pair<Integer, String> getItem(int position) {
        return this.mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new TextView is created on every call.
        TextView label = new TextView(this.mContext);

        Pair<Integer, String> item = mValues.get(position);
        // Padding is 6dp on the left, 10dp on top and bottom and 0 on the right, converted to
        // pixels. For example, at a display density of 2.0 that is 12px and 20px.
        label.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,  getContext().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        label.setTextColor(Color.BLACK);
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Only the second element becomes the label.
        label.setText(item.second);

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Built the same way as getView, so the closed spinner and the drop-down rows look
        // identical.
        TextView label = new TextView(this.mContext);

        Pair<Integer, String> item = mValues.get(position);
        label.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,  getContext().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        label.setTextColor(Color.BLACK);
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setText(item.second);

        return label;
    }
}
