/*
 * Feeds a spinner whose options are pairs of an Integer and a label, and displays only the label.
 * getView and getDropDownView each build a new single-line black TextView at 16sp, with 6dp left
 * padding and 10dp top and bottom padding, and ignore convertView, so the closed spinner and its
 * drop-down look alike. The count and the items come from the same list passed to the ArrayAdapter
 * constructor, which is kept by reference.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class LectureObjectionSpinnerAdapter extends ArrayAdapter<Pair<Integer,String>> {

    private ArrayList<Pair<Integer,String>> mValues;
    private Context mContext;

    public LectureObjectionSpinnerAdapter(@NonNull Context context, int resource, @NonNull ArrayList<Pair<Integer,String>> objects) {
        super(context, resource, objects);

        mContext = context;
        mValues = objects;
    }


    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same option only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public Pair<Integer,String> getItem(int position) {
        return mValues.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView txt = new TextView(mContext);
        Pair<Integer,String> value = mValues.get(position);

        // The dp values are converted to pixels using the display density, and the int cast drops
        // any fraction. For example, at density 2.0, 6dp becomes 12px and 10dp becomes 20px.
        txt.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        txt.setTextColor(Color.BLACK);
        txt.setSingleLine();
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The Integer half of the pair is never displayed; callers read it through getItem.
        txt.setText(value.second);

        return txt;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Builds the same kind of view as getView, without reusing convertView, so each drop-down
        // row is a new TextView.
        TextView txt = new TextView(mContext);
        Pair<Integer,String> value = mValues.get(position);

        txt.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        txt.setTextColor(Color.BLACK);
        txt.setSingleLine();
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txt.setText(value.second);

        return txt;
    }
}
