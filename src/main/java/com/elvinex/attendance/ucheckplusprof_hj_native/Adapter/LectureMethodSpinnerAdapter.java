/*
 * Shows a list of string pairs in a Spinner, displaying only each pair's first element, both in
 * the closed field and in the drop-down list. getView and getDropDownView each build an identical
 * new TextView on every call: black text, single line, 16sp, with 6dp left padding and 10dp top
 * and bottom padding. getItem returns the whole pair, so a caller can read the second element of
 * the selected entry.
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

public class LectureMethodSpinnerAdapter extends ArrayAdapter<Pair<String, String>> {
    private Context mContext;
    /**
     * The same list given to super, held by reference; the count and the items are read from it
     * directly.
     */
    private ArrayList<Pair<String, String>> mValues;

    public LectureMethodSpinnerAdapter(Context context, int resId, ArrayList<Pair<String, String>> values) {
        super(context, resId, values);
        mContext = context;
        mValues = values;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the pairs' content.
        return position;
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call makes a new TextView. The dp paddings become
        // pixels and are truncated; at density 2, 6dp gives 12px and 10dp gives 20px.
        TextView textView = new TextView(mContext);
        Pair<String, String> value = mValues.get(position);

        textView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()),
                0,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics())
        );
        textView.setTextColor(Color.BLACK);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(value.first);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Built the same way as getView, so drop-down entries look like the selected value.
        TextView textView = new TextView(mContext);
        Pair<String, String> value = mValues.get(position);

        textView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()),
                0,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics())
        );
        textView.setTextColor(Color.BLACK);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(value.first);
        return textView;
    }
}
