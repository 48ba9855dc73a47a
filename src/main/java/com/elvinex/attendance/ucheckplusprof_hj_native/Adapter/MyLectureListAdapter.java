/*
 * Binds a list of lecture rows into a RecyclerView, one card per lecture, with a pie chart of
 * attendance percentages. The adapter reads the shared RootItem list in three places:
 * getItemViewType picks the layout from each item's type field, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills text and chart only when both the holder and the
 * item have the expected lecture classes. Each row's percentages are counts divided by cnt_all,
 * and the row shows them both as chart slices and as text lines. Taps go to the optional listener,
 * which receives the bound position, the type and the item.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.animation.ChartAnimationListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * Serves a single real row layout; any other type value gets an empty placeholder view that
 * binding leaves untouched.
 */
public class MyLectureListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type value that items must carry in their type field to be shown as a lecture card; any
     * other value falls through to the placeholder holder.
     */
    public  static final int MY_LECTURE_TYPE_ROW = 0;

    /**
     * Used for string, colour and placeholder-view lookups during creation and binding.
     */
    private Context mContext;
    /**
     * Same list object the caller passed in, not a copy, so the caller's later edits show up only
     * after the usual RecyclerView notify calls.
     */
    private ArrayList<RootItem>mItems;

    /**
     * May stay null; the click handler checks it before every call.
     */
    private OnMyLectureListEventListener mListener;

    /**
     * Callback for a tapped row, handing back the bound position, the item's type value and the
     * item itself.
     */
    public interface OnMyLectureListEventListener {
        void onListItemSelected(int position, int type, RootItem item);
    }

    /**
     * Stores the list and context as given; the listener is set separately and can be attached
     * after construction.
     */
    public MyLectureListAdapter(ArrayList<RootItem>items, Context context) {
        mItems = items;
        mContext = context;
    }

    /**
     * Replaces any earlier listener; passing null turns off tap callbacks.
     */
    public void setOnMyLectureListEventListener(OnMyLectureListEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Chooses a layout by the view type that getItemViewType returned for the row about to be
     * created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // The row is inflated without a parent, so its XML root layout params are not applied;
        // these params stretch it to the list width and let its height follow its content.
        LinearLayout.LayoutParams wraplp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case MY_LECTURE_TYPE_ROW:
                // Passing null as parent returns the inflated root view itself, which is why
                // layout params are set by hand on the next line.
                View myLectureRowView = li.inflate(R.layout.my_lecture_row_cell, null);
                myLectureRowView.setLayoutParams(wraplp);
                viewHolder = new MyLectureRowItemViewHolder(myLectureRowView);
                break;
            // A bare View keeps RecyclerView supplied with a holder for unknown types;
            // onBindViewHolder skips these because their type is not the row type.
            default:
                View dummyView = new View(mContext);
                viewHolder = new ViewHolder(dummyView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type field of the item at this position; when the list is null the base
        // adapter's default type 0 is used, which equals the row type.
        return (mItems != null) ? mItems.get(position).type : super.getItemViewType(position);
    }
    /**
     * Fills a lecture card: five text lines, then a chart and six percentage lines, then the click
     * handler. The chart branch depends on cnt_all, with a real split when it is above zero and a
     * fixed all-absent ring otherwise.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if ( this.mItems == null ) return;

        int viewType = mItems.get(position).type;
        if ( viewType == MyLectureListAdapter.MY_LECTURE_TYPE_ROW ) {
            // Both checks must pass before the casts below; a row-typed item that is not a
            // LectureItem, or a placeholder holder, is left without any binding.
            if (holder instanceof MyLectureRowItemViewHolder && mItems.get(position) instanceof LectureItem) {
                final MyLectureRowItemViewHolder myLectureRowItemViewHolder = (MyLectureRowItemViewHolder)holder;
                final LectureItem myLectureItem = (LectureItem)mItems.get(position);
                StringBuilder strText = new StringBuilder("");
                // Name line is label, space, lecture name, then the curriculum code in
                // parentheses.
                myLectureRowItemViewHolder.myLectureNameTv.setText(mContext.getString(R.string.label_lecture_name) + " " + myLectureItem.lecture_nm + " " + "(" + myLectureItem.curriculum_cd + ")");
                strText.append(mContext.getString(R.string.label_lecture_duration) + " " + myLectureItem.unit_time + mContext.getString(R.string.tag_hours));
                // Any case of "y" counts as yes and appends the extra tag after the hours text.
                if(myLectureItem.auto_attend_yn.equalsIgnoreCase("Y") == true ) {
                    strText.append(" (" + mContext.getString(R.string.tag_yeon_gang) + ")");
                }
                strText.append("");
                myLectureRowItemViewHolder.myLectureDurationTv.setText(strText.toString());
                myLectureRowItemViewHolder.myLectureUnitTv.setText(mContext.getString(R.string.label_lecture_unit) + " " + myLectureItem.unit_no + mContext.getString(R.string.tag_units));
                myLectureRowItemViewHolder.myLectureClassTv.setText(mContext.getString(R.string.label_lecture_class) + " " + myLectureItem.curdetail_cd + mContext.getString(R.string.tag_class));
                myLectureRowItemViewHolder.myLectureDeptTv.setText(mContext.getString(R.string.label_lecture_dept) + " " + myLectureItem.dept_nm + "(" + myLectureItem.grade + ")");
                // A positive total is needed before dividing; a zero or negative total takes the
                // else branch and never divides.
                if ( myLectureItem.cnt_all > 0 ) {
                    myLectureRowItemViewHolder.myLecturePieChartView.setVisibility(View.VISIBLE);
                    // A slice stays at 0 when its count is not positive. Worked example: 7 attends
                    // out of 20 gives 7 * 100 = 700, divided by 20 is 35.0, shown as "35%".
                    float fValue01 = 0f, fValue02 = 0f, fValue03 = 0f, fValue04 = 0f, fValue05 = 0f, fValue06 = 0f;
                    if ( myLectureItem.cnt_attend > 0 ) fValue01 = (float)(myLectureItem.cnt_attend * 100)/ myLectureItem.cnt_all;
                    if ( myLectureItem.cnt_pub_attend > 0 ) fValue02 = (float)(myLectureItem.cnt_pub_attend * 100)/ myLectureItem.cnt_all;
                    if ( myLectureItem.cnt_acp_attend > 0 ) fValue03 = (float)(myLectureItem.cnt_acp_attend * 100)/ myLectureItem.cnt_all;
                    if ( myLectureItem.cnt_late > 0 ) fValue04 = (float)(myLectureItem.cnt_late * 100)/ myLectureItem.cnt_all;
                    if ( myLectureItem.cnt_early > 0 ) fValue05 = (float)(myLectureItem.cnt_early * 100)/ myLectureItem.cnt_all;
                    if ( myLectureItem.cnt_absent > 0 ) fValue06 = (float)(myLectureItem.cnt_absent * 100) / myLectureItem.cnt_all;
                    final List<SliceValue> valList = new ArrayList<SliceValue>();
                    // Each bind builds a new chart data object; the view receives it only in the
                    // animation-finished callback below.
                    final PieChartData pieChartData = new PieChartData();
                    // The later setHasLabelsOnlyForSelected(true) replaces the false set here, so
                    // slice labels appear only for the selected slice.
                    pieChartData.setHasLabels(true);
                    pieChartData.setHasLabelsOnlyForSelected(false);
                    pieChartData.setHasCenterCircle(true);
                    pieChartData.setCenterCircleScale(0.7f);
                    pieChartData.setCenterText1(mContext.getString(R.string.label_lecture_total_stud_cnt));
                    pieChartData.setCenterText1FontSize(12);
                    pieChartData.setCenterText1Color(Color.BLACK);
                    // Centre of the ring shows the raw total count under its label, for example
                    // "20".
                    pieChartData.setCenterText2(String.valueOf(myLectureItem.cnt_all));
                    pieChartData.setCenterText2FontSize(12);
                    pieChartData.setCenterText2Color(Color.BLACK);
                    pieChartData.setValueLabelTextSize(10);
                    pieChartData.setHasLabelsOnlyForSelected(true);
                    // Pattern "#.#" keeps at most one decimal and drops a trailing zero: 33.333
                    // becomes "33.3", 35.0 becomes "35" and 0 becomes "0".
                    DecimalFormat df = new DecimalFormat("#.#");
                    // Slices are added in a fixed order (attend, pub attend, acp attend, late,
                    // early, absent), each with its own colour, and each is paired with the text
                    // line below it.
                    SliceValue sliceValue01 = new SliceValue(fValue01, mContext.getResources().getColor(R.color.darkblue), 10);
                    sliceValue01.setLabel(df.format(fValue01) + "%");
                    valList.add(sliceValue01);
                    String strTemp = mContext.getString(R.string.label_lecture_attend_stud_cnt) + " " + df.format(fValue01) + "%";
                    myLectureRowItemViewHolder.myLectureAvgAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue02 = new SliceValue(fValue02, mContext.getResources().getColor(R.color.middleblue), 10);
                    sliceValue02.setLabel(df.format(fValue02) + "%");
                    valList.add(sliceValue02);
                    strTemp = mContext.getString(R.string.label_lecture_attend_pub_stud_cnt) + " " + df.format(fValue02) + "%";
                    myLectureRowItemViewHolder.myLectureAvgPubAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgPubAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue03 = new SliceValue(fValue03, mContext.getResources().getColor(R.color.lightblue), 10);
                    sliceValue03.setLabel(df.format(fValue03) + "%");
                    valList.add(sliceValue03);
                    strTemp = mContext.getString(R.string.label_lecture_attend_acp_stud_cnt) + " " + df.format(fValue03) + "%";
                    myLectureRowItemViewHolder.myLectureAvgAcpAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgAcpAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue04 = new SliceValue(fValue04, mContext.getResources().getColor(R.color.darkyellow), 10);
                    sliceValue04.setLabel(df.format(fValue04) + "%");
                    valList.add(sliceValue04);
                    strTemp = mContext.getString(R.string.label_lecture_late_stud_cnt) + " " + df.format(fValue04) + "%";
                    myLectureRowItemViewHolder.myLectureAvgLateAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgLateAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue05 = new SliceValue(fValue05, mContext.getResources().getColor(R.color.darkorange), 10);
                    sliceValue05.setLabel(df.format(fValue05) + "%");
                    valList.add(sliceValue05);
                    strTemp = mContext.getString(R.string.label_lecture_early_stud_cnt) + " " + df.format(fValue05) + "%";
                    myLectureRowItemViewHolder.myLectureAvgEarlyAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgEarlyAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue06 = new SliceValue(fValue06, mContext.getResources().getColor(R.color.darkred), 10);
                    sliceValue06.setLabel(df.format(fValue06) + "%");
                    valList.add(sliceValue06);
                    strTemp = mContext.getString(R.string.label_lecture_absent_stud_cnt) + " " + df.format(fValue06) + "%";
                    myLectureRowItemViewHolder.myLectureAvgAbsentAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgAbsentAttendLL.setVisibility(View.VISIBLE);
                    // The unable-to-attend line is hidden in this branch, and the else branch
                    // hides it too, so its text view is never filled.
                    myLectureRowItemViewHolder.myLectureAvgUnableAttendLL.setVisibility(View.GONE);

                    // Hands over the six slices; setTarget below is called on each one, so the
                    // list must be set first.
                    pieChartData.setValues(valList);
                    // Give each slice a randomly enlarged target so the chart animates
                    for ( SliceValue sliceValue: pieChartData.getValues()) {
                        // Target is the value plus a random extra of up to 30 percent. For a value
                        // of 35 the target falls between 35 and 45.5, and a zero slice stays at 0.
                        sliceValue.setTarget((float)(sliceValue.getValue() + Math.random()* sliceValue.getValue() * 0.3f));
                    }
                    // When the animation ends, this callback installs the chart data built in this
                    // bind; the holder and data are captured as final locals for that reason.
                    myLectureRowItemViewHolder.myLecturePieChartView.setDataAnimationListener(new ChartAnimationListener() {
                        @Override
                        public void onAnimationStarted() {}
                        @Override
                        public void onAnimationFinished() {
                            myLectureRowItemViewHolder.myLecturePieChartView.setPieChartData(pieChartData);
                        }
                    });
                    // Starts the chart's data animation; the new data reaches the view only when
                    // the listener above reports finished.
                    myLectureRowItemViewHolder.myLecturePieChartView.startDataAnimation();
                }
                else {
                    // With no counted total the chart is still shown, as a full ring in the absent
                    // colour.
                    myLectureRowItemViewHolder.myLecturePieChartView.setVisibility(View.VISIBLE);
                    // Only the absent value is non-zero, set to 100, so every other slice and text
                    // line reads "0%" and absent reads "100%".
                    float fValue01 = 0f, fValue02 = 0f, fValue03 = 0f, fValue04 = 0f, fValue05 = 0f, fValue06 = 100f;
                    final List<SliceValue> valList = new ArrayList<SliceValue>();
                    final PieChartData pieChartData = new PieChartData();
                    pieChartData.setHasLabels(true);
                    pieChartData.setHasLabelsOnlyForSelected(false);
                    pieChartData.setHasCenterCircle(true);
                    pieChartData.setCenterCircleScale(0.7f);
                    pieChartData.setCenterText1(mContext.getString(R.string.label_lecture_total_stud_cnt));
                    pieChartData.setCenterText1FontSize(12);
                    pieChartData.setCenterText1Color(Color.BLACK);
                    pieChartData.setCenterText2(String.valueOf(myLectureItem.cnt_all));
                    pieChartData.setCenterText2FontSize(12);
                    pieChartData.setCenterText2Color(Color.BLACK);
                    pieChartData.setValueLabelTextSize(10);
                    pieChartData.setHasLabelsOnlyForSelected(true);
                    DecimalFormat df = new DecimalFormat("#.#");
                    SliceValue sliceValue01 = new SliceValue(fValue01, mContext.getResources().getColor(R.color.darkblue), 10);
                    sliceValue01.setLabel(df.format(fValue01) + "%");
                    valList.add(sliceValue01);
                    String strTemp = mContext.getString(R.string.label_lecture_attend_stud_cnt) + " " + df.format(fValue01) + "%";
                    myLectureRowItemViewHolder.myLectureAvgAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue02 = new SliceValue(fValue02, mContext.getResources().getColor(R.color.middleblue), 10);
                    // fValue01 and fValue02 are both 0 here, so formatting either gives the same
                    // "0%" label and text.
                    sliceValue02.setLabel(df.format(fValue01) + "%");
                    valList.add(sliceValue02);
                    strTemp = mContext.getString(R.string.label_lecture_attend_pub_stud_cnt) + " " + df.format(fValue01) + "%";
                    myLectureRowItemViewHolder.myLectureAvgPubAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgPubAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue03 = new SliceValue(fValue03, mContext.getResources().getColor(R.color.lightblue), 10);
                    sliceValue03.setLabel(df.format(fValue01) + "%");
                    valList.add(sliceValue03);
                    strTemp = mContext.getString(R.string.label_lecture_attend_acp_stud_cnt) + " " + df.format(fValue01) + "%";
                    myLectureRowItemViewHolder.myLectureAvgAcpAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgAcpAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue04 = new SliceValue(fValue04, mContext.getResources().getColor(R.color.darkyellow), 10);
                    sliceValue04.setLabel(df.format(fValue01) + "%");
                    valList.add(sliceValue04);
                    strTemp = mContext.getString(R.string.label_lecture_late_stud_cnt) + " " + df.format(fValue01) + "%";
                    myLectureRowItemViewHolder.myLectureAvgLateAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgLateAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue05 = new SliceValue(fValue05, mContext.getResources().getColor(R.color.darkorange), 10);
                    sliceValue05.setLabel(df.format(fValue01) + "%");
                    valList.add(sliceValue05);
                    strTemp = mContext.getString(R.string.label_lecture_early_stud_cnt) + " " + df.format(fValue01) + "%";
                    myLectureRowItemViewHolder.myLectureAvgEarlyAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgEarlyAttendLL.setVisibility(View.VISIBLE);

                    SliceValue sliceValue06 = new SliceValue(fValue06, mContext.getResources().getColor(R.color.darkred), 10);
                    sliceValue06.setLabel(df.format(fValue06) + "%");
                    valList.add(sliceValue06);
                    strTemp = mContext.getString(R.string.label_lecture_absent_stud_cnt) + " " + df.format(fValue06) + "%";
                    myLectureRowItemViewHolder.myLectureAvgAbsentAttendTv.setText(strTemp);
                    myLectureRowItemViewHolder.myLectureAvgAbsentAttendLL.setVisibility(View.VISIBLE);
                    // Matches the positive branch, so both paths leave the same set of text rows
                    // visible.
                    myLectureRowItemViewHolder.myLectureAvgUnableAttendLL.setVisibility(View.GONE);

                    pieChartData.setValues(valList);
                    // Give each slice a randomly enlarged target so the chart animates
                    for ( SliceValue sliceValue: pieChartData.getValues()) {
                        // Applies the same random target as the positive branch. Only the absent
                        // slice is non-zero, so its target lands between 100 and 130.
                        sliceValue.setTarget((float)(sliceValue.getValue() + Math.random()* sliceValue.getValue() * 0.3f));
                    }
                    myLectureRowItemViewHolder.myLecturePieChartView.setDataAnimationListener(new ChartAnimationListener() {
                        @Override
                        public void onAnimationStarted() {}
                        @Override
                        public void onAnimationFinished() {
                            myLectureRowItemViewHolder.myLecturePieChartView.setPieChartData(pieChartData);
                        }
                    });
                    myLectureRowItemViewHolder.myLecturePieChartView.startDataAnimation();
                }
                // The handler captures the position given at bind time and reads that index from
                // mItems when the row is tapped; with no listener a tap does nothing.
                myLectureRowItemViewHolder.myLectureListRowLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( mListener != null ) {
                            mListener.onListItemSelected(position, mItems.get(position).type, mItems.get(position));
                        }
                    }
                });
            }
        }
    }

    /**
     * Minimal concrete holder for the placeholder view, and the base class of the row holder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View v)
        {
            super(v);
        }
    }

    /**
     * Holds direct references to every widget in the row layout so binding avoids repeated view
     * lookups.
     */
    private class MyLectureRowItemViewHolder extends ViewHolder {
        public LinearLayout myLectureListRowLL;
        public TextView myLectureNameTv, myLectureDurationTv, myLectureUnitTv, myLectureClassTv, myLectureDeptTv;
        public PieChartView myLecturePieChartView;
        public TextView myLectureAvgAttendTv, myLectureAvgPubAttendTv, myLectureAvgAcpAttendTv, myLectureAvgLateAttendTv;
        public TextView myLectureAvgEarlyAttendTv, myLectureAvgAbsentAttendTv, myLectureAvgUnableAttendTv;
        public LinearLayout myLectureAvgAttendLL, myLectureAvgPubAttendLL, myLectureAvgAcpAttendLL, myLectureAvgLateAttendLL;
        public LinearLayout myLectureAvgEarlyAttendLL, myLectureAvgAbsentAttendLL, myLectureAvgUnableAttendLL;
        /**
         * Looks up each widget once by id and casts it to the class the layout uses; an id missing
         * from the layout would leave that field null and make binding fail on it.
         */
        public MyLectureRowItemViewHolder(View v)
        {
            super(v);
            myLectureListRowLL = (LinearLayout)v.findViewById(R.id.my_lecture_list_row_ll);
            myLectureNameTv = (TextView)v.findViewById(R.id.my_lecture_name_tv);
            myLectureDurationTv = (TextView)v.findViewById(R.id.my_lecture_duration_tv);
            myLectureUnitTv = (TextView)v.findViewById(R.id.my_lecture_unit_tv);
            myLectureClassTv = (TextView)v.findViewById(R.id.my_lecture_class_tv);
            myLectureDeptTv = (TextView)v.findViewById(R.id.my_lecture_dept_tv);
            myLecturePieChartView = (PieChartView)v.findViewById(R.id.my_lecture_attendance_pie_chart);
            myLectureAvgAttendTv = (TextView)v.findViewById(R.id.my_lecture_avg_attend_tv);
            myLectureAvgPubAttendTv = (TextView)v.findViewById(R.id.my_lecture_avg_pub_attend_tv);
            myLectureAvgAcpAttendTv = (TextView)v.findViewById(R.id.my_lecture_avg_acp_attend_tv);
            myLectureAvgLateAttendTv = (TextView)v.findViewById(R.id.my_lecture_avg_late_tv);
            myLectureAvgEarlyAttendTv = (TextView)v.findViewById(R.id.my_lecture_avg_early_tv);
            myLectureAvgAbsentAttendTv = (TextView)v.findViewById(R.id.my_lecture_avg_absent_tv);
            myLectureAvgUnableAttendTv = (TextView)v.findViewById(R.id.my_lecture_avg_unable_tv);
            myLectureAvgAttendLL = (LinearLayout)v.findViewById(R.id.my_lecture_avg_attend_ll);
            myLectureAvgPubAttendLL = (LinearLayout)v.findViewById(R.id.my_lecture_avg_pub_attend_ll);
            myLectureAvgAcpAttendLL = (LinearLayout)v.findViewById(R.id.my_lecture_avg_acp_attend_ll);
            myLectureAvgLateAttendLL = (LinearLayout)v.findViewById(R.id.my_lecture_avg_late_ll);
            myLectureAvgEarlyAttendLL = (LinearLayout)v.findViewById(R.id.my_lecture_avg_early_ll);
            myLectureAvgAbsentAttendLL = (LinearLayout)v.findViewById(R.id.my_lecture_avg_absent_ll);
            myLectureAvgUnableAttendLL = (LinearLayout)v.findViewById(R.id.my_lecture_avg_unable_ll);
        }
    }

}
