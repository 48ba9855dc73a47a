/*
 * Spinner adapter over (String, String) pairs that shows only the first String. Both the closed
 * spinner and its drop-down list get a newly built TextView with fixed padding, black single-line
 * text and 16sp size. The second String is never displayed and is reachable only through getItem.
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

public class ObjectionCriteriaSpinnerAdapter extends ArrayAdapter<Pair<String, String>> {

    private Context mContext;
    /**
     * The same list is also handed to super, but getCount and getItem read this field directly.
     */
    private ArrayList<Pair<String, String>> mValues;

    public ObjectionCriteriaSpinnerAdapter(Context context, int layoutResourceID, ArrayList<Pair<String, String>> values) {
        super(context, layoutResourceID, values);
        this.mContext = context;
        this.mValues = values;
    }

    @Override
    public int getCount() {
        return this.mValues.size();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return this.mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not a value taken from the pair.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call allocates a new TextView.
        TextView label = new TextView(this.mContext);
        Pair<String, String> item = this.mValues.get(position);
        // The left padding is 6dp and the top and bottom are 10dp, with none on the right. For
        // example, at density 3.0 that is 18px and 30px.
        label.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        label.setTextColor(Color.BLACK);
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The label is the first element; the second is not shown.
        label.setText(item.first);

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Matches getView so the selected value and the drop-down rows look the same.
        TextView label = new TextView(this.mContext);
        Pair<String, String> item = this.mValues.get(position);
        label.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        label.setTextColor(Color.BLACK);
        label.setSingleLine();
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setText(item.first);
        return label;
    }
}
