/*
 * Feeds a spinner with lecture sessions and shows each one as its week number with the date and
 * the start and end times. Both the closed view and the dropdown rows build a new TextView on
 * every call. Only LectureItem entries get text; any other RootItem gives an empty label. One date
 * formatter is shared by both methods, and its pattern is switched back and forth between parsing
 * and formatting. In the dropdown, the position given through setLastPosition is drawn with a
 * light orange background.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LectureWeekSpinnerAdapter extends ArrayAdapter<RootItem> {
    private Context mContext;

    private ArrayList<RootItem> mValues;

    /**
     * -1 (or any negative value) means no dropdown row is highlighted.
     */
    private int mLastPosition = -1;

    /**
     * One formatter reused for every conversion; each step re-applies its pattern first, because
     * the previous step left a different one in place.
     */
    private SimpleDateFormat mSdf;

    public static final int LECTURE_WEEK_SPINNER_TYPE = 0;

    public LectureWeekSpinnerAdapter(Context context, int resource, ArrayList<RootItem> values) {
        super(context, resource, values);
        this.mContext = context;
        this.mValues = values;
        mSdf = new SimpleDateFormat("yyyyMMdd");
    }

    public void setLastPosition(int pos) {
        this.mLastPosition = pos;
    }

    @Override
    public int getCount() {
        // The count comes from the stored list, the same object that was passed to the
        // ArrayAdapter constructor.
        return mValues.size();
    }

    @Override
    public RootItem getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh label is built on every call.
        TextView label = new TextView(mContext);
        if (mValues.get(position) instanceof LectureItem) {
            LectureItem li = (LectureItem) mValues.get(position);
            // Padding of 6dp on the left and 10dp above and below is converted to pixels for the
            // screen; at a density of 2.0 that is 12px and 20px.
            label.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getContext().getResources().getDisplayMetrics()),
                    0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getContext().getResources().getDisplayMetrics()));
            label.setTextColor(Color.BLACK);
            label.setSingleLine();
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

            String lectureDate = null;
            String startTime = null;
            String endTime = null;

            // The date is turned into a dashed form with the weekday abbreviation appended, and
            // times like "0930" become "09:30".
            try {
                mSdf.applyPattern("yyyyMMdd");
                Date date = mSdf.parse(li.lecture_date);
                mSdf.applyPattern("yyyy-MM-dd(E)");
                lectureDate = mSdf.format(date);

                mSdf.applyPattern("HHmm");
                Date sd = mSdf.parse(li.start_time);
                Date ed = mSdf.parse(li.end_time);
                mSdf.applyPattern("HH:mm");
                startTime = mSdf.format(sd);
                endTime = mSdf.format(ed);
            } catch (Exception e) {
                ULog.e("날짜 파싱 실패 : " + e.getMessage());
            }

            // The text is built in order as week number, week label, then the bracketed date and
            // the time range.
            label.setText(CommonUtil.getConcatString(String.valueOf(li.lecture_week), mContext.getString(R.string.tag_week), " [ ", lectureDate, " ", startTime, " - ", endTime, " ]"));
        }

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(mContext);
        if (mValues.get(position) instanceof LectureItem) {
            LectureItem li = (LectureItem) mValues.get(position);
            label.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getContext().getResources().getDisplayMetrics()),
                    0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getContext().getResources().getDisplayMetrics()));
            label.setTextColor(Color.BLACK);
            label.setSingleLine();
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

            String lectureDate = null;
            String startTime = null;
            String endTime = null;

            try {
                mSdf.applyPattern("yyyyMMdd");
                Date date = mSdf.parse(li.lecture_date);
                mSdf.applyPattern("yyyy-MM-dd(E)");
                lectureDate = mSdf.format(date);

                mSdf.applyPattern("HHmm");
                Date sd = mSdf.parse(li.start_time);
                Date ed = mSdf.parse(li.end_time);
                mSdf.applyPattern("HH:mm");
                startTime = mSdf.format(sd);
                endTime = mSdf.format(ed);
            } catch (Exception e) {
                ULog.e("날짜 파싱 실패 : " + e.getMessage());
            }

            label.setText(CommonUtil.getConcatString(String.valueOf(li.lecture_week), mContext.getString(R.string.tag_week), " [ ", lectureDate, " ", startTime, " - ", endTime, " ]"));

            // Only the dropdown marks the last chosen position; every other row is explicitly
            // painted white, because row views are not reused.
            if (mLastPosition >= 0 && position == mLastPosition) {
                label.setBackgroundColor(mContext.getResources().getColor(R.color.lightorange));
            } else {
                label.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            }
        }

        return label;
    }
}
