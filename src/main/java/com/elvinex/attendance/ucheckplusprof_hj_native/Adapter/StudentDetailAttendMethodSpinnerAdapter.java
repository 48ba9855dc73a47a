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

public class StudentDetailAttendMethodSpinnerAdapter extends ArrayAdapter<Pair<String, String>> {
    private Context mContext;
    /**
     * The same list reference given to the superclass; count, items and labels are all read from
     * it.
     */
    private ArrayList<Pair<String, String>> mValues;

    public StudentDetailAttendMethodSpinnerAdapter(Context context, int resourceId, ArrayList<Pair<String, String>> values) {
        super(context, resourceId, values);

        this.mContext = context;
        this.mValues = values;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot, not the pair, if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView labelTv = new TextView(mContext);
        Pair<String, String> item = mValues.get(position);

        // Padding is 6dp on the left, 10dp top and bottom, and none on the right, each converted
        // to pixels for the screen density and truncated. For example, 6dp at density 2.0 is 12px.
        labelTv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()),
                           (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()),
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));

        labelTv.setTextColor(Color.BLACK);
        labelTv.setSingleLine();

        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelTv.setText(item.first);

        return labelTv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are built exactly as getView builds the closed view, so the two stay
        // alike only while both copies match.
        TextView labelTv = new TextView(mContext);
        Pair<String, String> item = mValues.get(position);

        labelTv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()),
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));

        labelTv.setTextColor(Color.BLACK);
        labelTv.setSingleLine();

        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelTv.setText(item.first);

        return labelTv;
    }
}
