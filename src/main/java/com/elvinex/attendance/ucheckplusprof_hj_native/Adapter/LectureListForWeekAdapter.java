/*
 * Turns a list of RootItem entries into RecyclerView rows. Entries of type 0 that are LectureItem
 * instances become a lecture card with five parts: week and name, date and time range, room,
 * lecture-type and leave-use tags, and a bar chart of attendance counts. getItemViewType returns
 * each entry's own type field. onCreateViewHolder inflates the card layout for type 0 and a blank
 * View for any other type, and onBindViewHolder fills only the card holders. Each bar shows its
 * count as a percentage of cnt_all, scaled to the screen width minus 160dp. Taps on a card go to
 * the listener set through setOnLectureListForWeekEventListener, if there is one.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LectureListForWeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type an entry's RootItem.type must hold to get the lecture card layout; any other
     * value gets an empty View.
     */
    public static final int LECTURE_LIST_FOR_WEEK_TYPE_ROW = 0;

    /**
     * Optional receiver of card taps; it stays null until set, and while it is null taps do
     * nothing.
     */
    private OnLectureListForWeekEventListener mListener;

    public interface OnLectureListForWeekEventListener {
        /**
         * Called with the adapter position captured at bind time, that entry's type and the entry
         * itself.
         */
        void onListItemSelected(int position, int type, RootItem item);
    }

    /**
     * The caller's list is held by reference rather than copied, so the caller's later edits show
     * up here; the RecyclerView still has to be notified before rows are rebound.
     */
    private ArrayList<RootItem> mItems;
    /**
     * Supplies strings, colours and display metrics while binding, and builds the blank fallback
     * View.
     */
    private Context mContext;


    public LectureListForWeekAdapter(ArrayList<RootItem> items, Context context) {
        mItems = items;
        mContext = context;

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnLectureListForWeekEventListener(OnLectureListForWeekEventListener listener) {
        mListener = listener;
    }

    /**
     * Holder for the blank fallback View used by unknown view types; onBindViewHolder never writes
     * to it.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Keeps the card's child views so they are looked up once per inflated row, not on every
     * rebind. Each chart line has four parts: a row layout, a tag label, a value text and a bar
     * view whose width is set at bind time.
     */
    private class LectureListForWeekRowItemViewHolder extends ViewHolder {
        public LinearLayout lectureListForWeekRowLL;
        public TextView lectureListForWeekNameTv;
        public TextView lectureListForWeekDateTv;
        public TextView lectureListForWeekRoomTv;

        public RelativeLayout lectureListForWeekLectureTypeBlockRL;
        public RelativeLayout lectureListForWeekUseLeaveBlockRL;
        public TextView lectureListForWeekLectureTypeTv;
        public TextView lectureListForWeekUseLeaveTv;

        public LinearLayout lectureListForWeekChartContainerLL;
        public LinearLayout lectureListForWeekAttendResultRowLL;
        public TextView lectureListForWeekAttendResultTagTv;
        public TextView lectureListForWeekAttendResultValueTv;
        public View lectureListForWeekAttendChartBarView;
        public LinearLayout lectureListForWeekPubAttendResultRowLL;
        public TextView lectureListForWeekPubAttendResultTagTv;
        public TextView lectureListForWeekPubAttendResultValueTv;
        public View lectureListForWeekPubAttendChartBarView;
        public LinearLayout lectureListForWeekAcpAttendResultRowLL;
        public TextView lectureListForWeekAcpAttendResultTagTv;
        public TextView lectureListForWeekAcpAttendResultValueTv;
        public View lectureListForWeekAcpAttendChartBarView;
        public LinearLayout lectureListForWeekLateResultRowLL;
        public TextView lectureListForWeekLateResultTagTv;
        public TextView lectureListForWeekLateResultValueTv;
        public View lectureListForWeekLateChartBarView;
        public LinearLayout lectureListForWeekEarlyResultRowLL;
        public TextView lectureListForWeekEarlyResultTagTv;
        public TextView lectureListForWeekEarlyResultValueTv;
        public View lectureListForWeekEarlyChartBarView;
        public LinearLayout lectureListForWeekAbsentResultRowLL;
        public TextView lectureListForWeekAbsentResultTagTv;
        public TextView lectureListForWeekAbsentResultValueTv;
        public View lectureListForWeekAbsentChartBarView;
        public LinearLayout lectureListForWeekUnableResultRowLL;
        public TextView lectureListForWeekUnableResultTagTv;
        public TextView lectureListForWeekUnableResultValueTv;
        public View lectureListForWeekUnableChartBarView;

        /**
         * Every id must exist in lecture_list_for_week_row_cell; if one is missing, its field is
         * null and binding throws a NullPointerException.
         */
        public LectureListForWeekRowItemViewHolder(View v) {
            super(v);
            lectureListForWeekRowLL = (LinearLayout)v.findViewById(R.id.lecture_list_for_week_row_ll);
            lectureListForWeekNameTv = (TextView)v.findViewById(R.id.lecture_week_name_tv);
            lectureListForWeekDateTv = (TextView)v.findViewById(R.id.lecture_week_date_tv);
            lectureListForWeekRoomTv = (TextView)v.findViewById(R.id.lecture_week_room_tv);
            lectureListForWeekLectureTypeBlockRL = (RelativeLayout)v.findViewById(R.id.lecture_week_lecture_type_block_rl);
            lectureListForWeekUseLeaveBlockRL = (RelativeLayout)v.findViewById(R.id.lecture_week_use_leave_block_rl);
            lectureListForWeekLectureTypeTv = (TextView)v.findViewById(R.id.lecture_week_lecture_type_tv);
            lectureListForWeekUseLeaveTv = (TextView)v.findViewById(R.id.lecture_week_use_leave_tv);

            lectureListForWeekChartContainerLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_container_ll);
            lectureListForWeekAttendResultRowLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_attend_row_ll);
            lectureListForWeekAttendResultTagTv = (TextView)v.findViewById(R.id.lecture_week_chart_attend_tag_tv);
            lectureListForWeekAttendResultValueTv = (TextView)v.findViewById(R.id.lecture_week_chart_value_attend_tv);
            lectureListForWeekAttendChartBarView = v.findViewById(R.id.lecture_week_chart_attend_bar_v);
            lectureListForWeekPubAttendResultRowLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_pub_attend_row_ll);
            lectureListForWeekPubAttendResultTagTv = (TextView)v.findViewById(R.id.lecture_week_chart_pub_attend_tag_tv);
            lectureListForWeekPubAttendResultValueTv = (TextView)v.findViewById(R.id.lecture_week_chart_value_pub_attend_tv);
            lectureListForWeekPubAttendChartBarView = v.findViewById(R.id.lecture_week_chart_pub_attend_bar_v);
            lectureListForWeekAcpAttendResultRowLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_acp_attend_row_ll);
            lectureListForWeekAcpAttendResultTagTv = (TextView)v.findViewById(R.id.lecture_week_chart_acp_attend_tag_tv);
            lectureListForWeekAcpAttendResultValueTv = (TextView)v.findViewById(R.id.lecture_week_chart_value_acp_attend_tv);
            lectureListForWeekAcpAttendChartBarView = v.findViewById(R.id.lecture_week_chart_acp_attend_bar_v);
            lectureListForWeekLateResultRowLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_late_row_ll);
            lectureListForWeekLateResultTagTv = (TextView)v.findViewById(R.id.lecture_week_chart_late_tag_tv);
            lectureListForWeekLateResultValueTv = (TextView)v.findViewById(R.id.lecture_week_chart_value_late_tv);
            lectureListForWeekLateChartBarView = v.findViewById(R.id.lecture_week_chart_late_bar_v);
            lectureListForWeekEarlyResultRowLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_early_row_ll);
            lectureListForWeekEarlyResultTagTv = (TextView)v.findViewById(R.id.lecture_week_chart_early_tag_tv);
            lectureListForWeekEarlyResultValueTv = (TextView)v.findViewById(R.id.lecture_week_chart_value_early_tv);
            lectureListForWeekEarlyChartBarView = v.findViewById(R.id.lecture_week_chart_early_bar_v);
            lectureListForWeekAbsentResultRowLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_absent_row_ll);
            lectureListForWeekAbsentResultTagTv = (TextView)v.findViewById(R.id.lecture_week_chart_absent_tag_tv);
            lectureListForWeekAbsentResultValueTv = (TextView)v.findViewById(R.id.lecture_week_chart_value_absent_tv);
            lectureListForWeekAbsentChartBarView = v.findViewById(R.id.lecture_week_chart_absent_bar_v);
            lectureListForWeekUnableResultRowLL = (LinearLayout)v.findViewById(R.id.lecture_week_chart_unable_row_ll);
            lectureListForWeekUnableResultTagTv = (TextView)v.findViewById(R.id.lecture_week_chart_unable_tag_tv);
            lectureListForWeekUnableResultValueTv = (TextView)v.findViewById(R.id.lecture_week_chart_value_unable_tv);
            lectureListForWeekUnableChartBarView = v.findViewById(R.id.lecture_week_chart_unable_bar_v);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Inflating with a null parent drops the layout root's own params, so full width and
        // wrap-content height are set here explicitly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case LECTURE_LIST_FOR_WEEK_TYPE_ROW:
                view = inflater.inflate(R.layout.lecture_list_for_week_row_cell, null);
                view.setLayoutParams(params);
                holder = new LectureListForWeekRowItemViewHolder(view);
                break;
            default:
                // Any view type other than 0 gets an empty, unbound View, so unknown entries take
                // up no visible content.
                view = new View(mContext);
                holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's own type field becomes the view type, so the list itself decides which
        // layout each position gets.
        return (mItems != null) ? mItems.get(position).type : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        RootItem rootItem = null;

        if (mItems != null) {
            rootItem = mItems.get(position);
            if (rootItem.type == LECTURE_LIST_FOR_WEEK_TYPE_ROW) {
                // A type-0 entry is bound only when it is a LectureItem and the holder is a card
                // holder; otherwise the holder is left as it was.
                if (holder instanceof LectureListForWeekRowItemViewHolder && mItems.get(position) instanceof LectureItem) {
                    LectureListForWeekRowItemViewHolder cell = (LectureListForWeekRowItemViewHolder)holder;
                    LectureItem item = (LectureItem)mItems.get(position);

                    // Example: lecture_week 3 and lecture_nm "Math" give "[3" followed by the
                    // tag_week string, then "] Math".
                    String tmp = CommonUtil.getConcatString("[", String.valueOf(item.lecture_week), mContext.getString(R.string.tag_week), "] ", item.lecture_nm);
                    cell.lectureListForWeekNameTv.setText(tmp);

                    String date = "";
                    String startTime = "";
                    String endTime = "";

                    // One formatter is re-patterned for each step, so the order matters: parse the
                    // date as yyyyMMdd, format it with the default-locale day name, then parse and
                    // format the times as HHmmss to HH:mm. If a parse throws, the values formatted
                    // before it are kept and the later ones stay empty; a bad start_time leaves
                    // the date set but both times blank.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    try {
                        Date d = sdf.parse(item.lecture_date);
                        sdf.applyPattern("yyyy-MM-dd (E)");
                        date = sdf.format(d);

                        sdf.applyPattern("HHmmss");

                        Date startTimeVal = sdf.parse(item.start_time);
                        Date endTimeVal = sdf.parse(item.end_time);

                        sdf.applyPattern("HH:mm");
                        startTime = sdf.format(startTimeVal);
                        endTime = sdf.format(endTimeVal);

                    } catch(Exception e) {
                        ULog.e("date parse error : " + e.getMessage());
                    }

                    // Example: start_time "093000" and end_time "104500" give the formatted date,
                    // a space, then "09:30-10:45". If nothing parsed, the text is just " -".
                    tmp = CommonUtil.getConcatString(date, " ", startTime, "-", endTime);
                    cell.lectureListForWeekDateTv.setText(tmp);

                    // Shows the room name, with its code in parentheses after it.
                    tmp = CommonUtil.getConcatString(item.room_nm, " (", item.room_cd, ")");
                    cell.lectureListForWeekRoomTv.setText(tmp);

                    // The label and colours follow a non-empty all-digit lecture_type. Otherwise
                    // the row shows no label, in grey.
                    if (!TextUtils.isEmpty(item.lecture_type) && TextUtils.isDigitsOnly(item.lecture_type)) {
                        tmp = TextMapper.getStringFromLectureType(mContext, item.lecture_type);
                        cell.lectureListForWeekLectureTypeTv.setText(tmp);

                        // 1 and 2 have their own colours; 3 and any other number are grey.
                        switch (Integer.parseInt(item.lecture_type)) {
                            case 1:
                                cell.lectureListForWeekLectureTypeBlockRL.setBackgroundColor(mContext.getResources().getColor(R.color.darkgreen));
                                cell.lectureListForWeekLectureTypeTv.setTextColor(mContext.getResources().getColor(R.color.darkgreen));
                                break;
                            case 2:
                                cell.lectureListForWeekLectureTypeBlockRL.setBackgroundColor(mContext.getResources().getColor(R.color.darkyellow));
                                cell.lectureListForWeekLectureTypeTv.setTextColor(mContext.getResources().getColor(R.color.darkyellow));
                                break;
                            case 3:
                            default:
                                cell.lectureListForWeekLectureTypeBlockRL.setBackgroundColor(mContext.getResources().getColor(R.color.mediumgray));
                                cell.lectureListForWeekLectureTypeTv.setTextColor(mContext.getResources().getColor(R.color.mediumgray));
                                break;
                        }
                    } else {
                        cell.lectureListForWeekLectureTypeTv.setText("");
                        cell.lectureListForWeekLectureTypeBlockRL.setBackgroundColor(mContext.getResources().getColor(R.color.mediumgray));
                    }

                    // Any value other than "Y" or "y" shows the grey not-used tag. out_check_yn
                    // must be non-null, because equalsIgnoreCase is called on it.
                    if (item.out_check_yn.equalsIgnoreCase("Y")) {
                        cell.lectureListForWeekUseLeaveBlockRL.setBackgroundColor(mContext.getResources().getColor(R.color.darkgreen));
                        cell.lectureListForWeekUseLeaveTv.setTextColor(mContext.getResources().getColor(R.color.darkgreen));
                        cell.lectureListForWeekUseLeaveTv.setText(mContext.getString(R.string.tag_leave_use));
                    } else {
                        cell.lectureListForWeekUseLeaveBlockRL.setBackgroundColor(mContext.getResources().getColor(R.color.mediumgray));
                        cell.lectureListForWeekUseLeaveTv.setTextColor(mContext.getResources().getColor(R.color.mediumgray));
                        cell.lectureListForWeekUseLeaveTv.setText(mContext.getString(R.string.tag_leave_not_use));
                    }

                    // Set to visible on every bind, so a recycled card always shows its chart.
                    cell.lectureListForWeekChartContainerLL.setVisibility(View.VISIBLE);

                    // Each rate is count × 100 / cnt_all, using 1 in place of a cnt_all of zero or
                    // less to avoid dividing by zero. A count of zero or less leaves the rate at
                    // 0. The multiplication is done in int before the float cast. Example: 7 of 28
                    // gives 25.0. A count larger than cnt_all gives a rate above 100; with cnt_all
                    // 0 and count 3, it gives 300.
                    float attendRate = 0;
                    if (item.cnt_attend > 0) {
                        attendRate = (float)(item.cnt_attend * 100) / (item.cnt_all > 0 ? item.cnt_all : 1);
                    }

                    float pubAttendRate = 0;
                    if (item.cnt_pub_attend > 0) {
                        pubAttendRate = (float)(item.cnt_pub_attend * 100) / (item.cnt_all > 0 ? item.cnt_all : 1);
                    }

                    float acpAttendRate = 0;
                    if (item.cnt_acp_attend > 0) {
                        acpAttendRate = (float)(item.cnt_acp_attend * 100) / (item.cnt_all > 0 ? item.cnt_all : 1);
                    }

                    float lateRate = 0;
                    if (item.cnt_late > 0) {
                        lateRate = (float)(item.cnt_late * 100) / (item.cnt_all > 0 ? item.cnt_all : 1);
                    }

                    float earlyRate = 0;
                    if (item.cnt_early > 0) {
                        earlyRate = (float)(item.cnt_early * 100) / (item.cnt_all > 0 ? item.cnt_all : 1);
                    }

                    float absentRate = 0;
                    if (item.cnt_absent > 0) {
                        absentRate = (float)(item.cnt_absent * 100) / (item.cnt_all > 0 ? item.cnt_all : 1);
                    }

                    // Logs the raw absent and total counts through ULog's error level on every
                    // bind.
                    ULog.e("absent : " + item.cnt_absent);
                    ULog.e("all : " + item.cnt_all);

                    // "#.#" prints at most one decimal and drops a trailing zero, using
                    // DecimalFormat's default half-even rounding. So 25.0 prints "25", 33.333
                    // prints "33.3" and 0 prints "0".
                    DecimalFormat df = new DecimalFormat("#.#");

                    // The bar width for 100 percent: the screen width in pixels minus 160dp.
                    // Example: 1080px at density 3 gives 1080 − 480 = 600px.
                    int maxWidth = mContext.getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, mContext.getResources().getDisplayMetrics());

                    cell.lectureListForWeekAttendResultRowLL.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams attendParams = cell.lectureListForWeekAttendChartBarView.getLayoutParams();
                    // A zero rate gives a 1px bar rather than none. Otherwise the width is
                    // maxWidth × rate / 100, truncated; 25% of 600px gives 150px. The params are
                    // set back on the view so the new width takes effect.
                    attendParams.width = (attendRate == 0) ? 1 : (int)((float)maxWidth * attendRate / 100f);
                    cell.lectureListForWeekAttendChartBarView.setLayoutParams(attendParams);
                    cell.lectureListForWeekAttendResultTagTv.setText(mContext.getString(R.string.chart_common_attend));
                    // Shows the raw count with the rounded percentage, e.g. "7 (25%)".
                    cell.lectureListForWeekAttendResultValueTv.setText(item.cnt_attend + " (" + df.format(attendRate) + "%)");

                    // The same computation as the attend bar, applied to cnt_pub_attend.
                    cell.lectureListForWeekPubAttendResultRowLL.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams pubAttendParams = cell.lectureListForWeekPubAttendChartBarView.getLayoutParams();
                    pubAttendParams.width = (pubAttendRate == 0) ? 1 : (int)((float)maxWidth * pubAttendRate / 100f);
                    cell.lectureListForWeekPubAttendChartBarView.setLayoutParams(pubAttendParams);
                    cell.lectureListForWeekPubAttendResultTagTv.setText(mContext.getString(R.string.chart_public_attend));
                    cell.lectureListForWeekPubAttendResultValueTv.setText(item.cnt_pub_attend + " (" + df.format(pubAttendRate) + "%)");

                    // The same computation, applied to cnt_acp_attend.
                    cell.lectureListForWeekAcpAttendResultRowLL.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams acpAttendParams = cell.lectureListForWeekAcpAttendChartBarView.getLayoutParams();
                    acpAttendParams.width = (acpAttendRate == 0) ? 1 : (int)((float)maxWidth * acpAttendRate / 100f);
                    cell.lectureListForWeekAcpAttendChartBarView.setLayoutParams(acpAttendParams);
                    cell.lectureListForWeekAcpAttendResultTagTv.setText(mContext.getString(R.string.chart_accept_attend));
                    cell.lectureListForWeekAcpAttendResultValueTv.setText(item.cnt_acp_attend + " (" + df.format(acpAttendRate) + "%)");

                    // The same computation, applied to cnt_late.
                    cell.lectureListForWeekLateResultRowLL.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lateParams = cell.lectureListForWeekLateChartBarView.getLayoutParams();
                    lateParams.width = (lateRate == 0) ? 1 : (int)((float)maxWidth * lateRate / 100f);
                    cell.lectureListForWeekLateChartBarView.setLayoutParams(lateParams);
                    cell.lectureListForWeekLateResultTagTv.setText(mContext.getString(R.string.chart_late));
                    cell.lectureListForWeekLateResultValueTv.setText(item.cnt_late + " (" + df.format(lateRate) + "%)");

                    // The same computation, applied to cnt_early.
                    cell.lectureListForWeekEarlyResultRowLL.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams earlyParams = cell.lectureListForWeekEarlyChartBarView.getLayoutParams();
                    earlyParams.width = (earlyRate == 0) ? 1 : (int)((float)maxWidth * earlyRate / 100f);
                    cell.lectureListForWeekEarlyChartBarView.setLayoutParams(earlyParams);
                    cell.lectureListForWeekEarlyResultTagTv.setText(mContext.getString(R.string.chart_early));
                    cell.lectureListForWeekEarlyResultValueTv.setText(item.cnt_early + " (" + df.format(earlyRate) + "%)");

                    // The same computation, applied to cnt_absent.
                    cell.lectureListForWeekAbsentResultRowLL.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams absentParams = cell.lectureListForWeekAbsentChartBarView.getLayoutParams();
                    absentParams.width = (absentRate == 0) ? 1 : (int)((float)maxWidth * absentRate / 100f);
                    cell.lectureListForWeekAbsentChartBarView.setLayoutParams(absentParams);
                    cell.lectureListForWeekAbsentResultTagTv.setText(mContext.getString(R.string.chart_absent));
                    cell.lectureListForWeekAbsentResultValueTv.setText(item.cnt_absent + " (" + df.format(absentRate) + "%)");

                    // The unable row is always hidden here; its views are looked up in the holder
                    // but never filled.
                    cell.lectureListForWeekUnableResultRowLL.setVisibility(View.GONE);

                    // A new listener replaces the old one on every bind. It uses the position
                    // captured at bind time, so mItems must still line up with that position until
                    // the row is bound again.
                    cell.lectureListForWeekRowLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onListItemSelected(position, mItems.get(position).type, mItems.get(position));
                            }
                        }
                    });
                }
            }
        }
    }
}
