/*
 * Feeds a RecyclerView with one row per attendance record for a student, taken from a list of
 * RootItem whose type field picks the row layout. onCreateViewHolder inflates the row cell for
 * type 0. onBindViewHolder fills it from an AttendResultItem: a checkbox shown only for some state
 * codes, the week label, the lecture date and period, the attend, middle and leave check times,
 * and a coloured state button. The adapter keeps a reference to the caller's list rather than a
 * copy, so changes to that list show once the adapter is notified. Row taps and state button taps
 * go to the listener, if one is set, with the bound position and item.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttendResultItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentDetailAttendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type this adapter lays out; an item whose type is anything else gets an empty
     * placeholder view.
     */
    public static final int STUDENT_ATTEND_RESULT_TYPE_ROW = 0;

    /**
     * Item count, view type and bound data are all read from this list on each call.
     */
    private ArrayList<RootItem> mItems;
    /**
     * Used for string and drawable lookups while binding and to build the placeholder view.
     */
    private Context mContext;
    /**
     * Null until set, and every click handler checks it, so taps do nothing without a listener.
     */
    private OnStudentDetailAttendListEventListener mListener;

    public StudentDetailAttendListAdapter(ArrayList<RootItem> items, Context context) {
        this.mItems = items;
        this.mContext = context;
    }

    public void setOnStudentDetailAttendListEventListener(OnStudentDetailAttendListEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflating with a null root drops the layout's own root params, so these give each row
        // full width and content height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case STUDENT_ATTEND_RESULT_TYPE_ROW: {
                View listRowView = inflater.inflate(R.layout.student_detail_attend_row_cell, null);
                listRowView.setLayoutParams(params);

                return new StudentDetailRowItemViewHolder(listRowView);
            }
            default: {
                // Any other type gets a bare View, and onBindViewHolder's switch has no case for
                // it, so such rows stay blank.
                return new ViewHolder(new View(mContext));
            }
        }
    }

    /**
     * Holder for that placeholder view; it carries no child views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type field, so an item's type must match a case in
        // onCreateViewHolder to get a real row.
        return (mItems != null) ? mItems.get(position).type : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (mItems != null) {
            switch (mItems.get(position).type) {
                case STUDENT_ATTEND_RESULT_TYPE_ROW: {
                    if (viewHolder instanceof StudentDetailRowItemViewHolder) {
                        // Both checks must pass: a type-0 item that is not an AttendResultItem, or
                        // a holder of another class, is left unbound.
                        if (mItems.get(position) instanceof AttendResultItem) {
                            StudentDetailRowItemViewHolder holder = (StudentDetailRowItemViewHolder) viewHolder;
                            AttendResultItem item = (AttendResultItem) mItems.get(position);

                            // The checkbox is hidden when the state code is empty, the text
                            // "null", or not all digits. Codes "2" and "3" also hide it. For any
                            // other code it is shown, with its image taken from is_selected: 0 is
                            // unchecked and any other value is checked. The test compares strings,
                            // so "02" passes the digit test but is not equal to "2", and the box
                            // shows.
                            if (TextUtils.isEmpty(item.attend_state_cd) || item.attend_state_cd.equalsIgnoreCase("null") || !TextUtils.isDigitsOnly(item.attend_state_cd)) {
                                holder.detailCheckBoxRL.setVisibility(View.INVISIBLE);
                            } else {
                                if (item.attend_state_cd.equalsIgnoreCase("2") || item.attend_state_cd.equalsIgnoreCase("3")) {
                                    holder.detailCheckBoxRL.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.detailCheckBoxRL.setVisibility(View.VISIBLE);

                                    if (item.is_selected == 0) {
                                        holder.detailCheckBoxIv.setImageResource(android.R.drawable.checkbox_off_background);
                                    } else {
                                        holder.detailCheckBoxIv.setImageResource(android.R.drawable.checkbox_on_background);
                                    }
                                }
                            }

                            // The week label is the week number followed by the localized week
                            // suffix string.
                            holder.detailWeekTv.setText(CommonUtil.getConcatString(String.valueOf(item.lecture_week), mContext.getString(R.string.tag_week)));

                            //날짜 파싱 시작
                            SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
                            // Keeps only the clock part, so each check time is shown as HH:mm:ss
                            // with its date dropped.
                            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");

                            // One parser is reused and its pattern is switched before each parse
                            // or format, so the applyPattern calls must stay in this order. A
                            // failure anywhere in the lecture date or times jumps to the outer
                            // catch. That catch only logs, which leaves the lecture date and all
                            // three check-time labels unchanged for this bind.
                            try {
                                //강의 날짜
                                Date lectureDate = parser.parse(item.lecture_date);
                                // Re-formats the parsed date as a two-digit year, month and day,
                                // plus the short weekday name for the default locale.
                                parser.applyPattern("yy-MM-dd(E)");
                                String lecutureDateStr = parser.format(lectureDate);
                                //강의교시는 String 타입으로 HHMM 타입임
                                parser.applyPattern("HHmm");
                                // start_time and end_time are four-digit hour-minute strings. For
                                // example, "0900" and "1050" become "09:00" and "10:50", shown as
                                // "09:00-10:50" on the line under the date.
                                Date lectureStartDate = parser.parse(item.start_time);
                                Date lectureEndDate = parser.parse(item.end_time);
                                parser.applyPattern("HH:mm");
                                String startTimeStr = parser.format(lectureStartDate);
                                String endTimeStr = parser.format(lectureEndDate);

                                holder.detailLectureDateTv.setText(CommonUtil.getConcatString(lecutureDateStr, "\n", startTimeStr, "-", endTimeStr));

                                //출석 날짜
                                parser.applyPattern("yyyyMMddHHmmss");

                                // Each check time follows the same rule. An empty value or the
                                // text "null" shows the no-check label. Otherwise the value is
                                // parsed with the year-to-seconds pattern set just above and only
                                // its clock part is shown, so a value ending in 093015 shows
                                // 09:30:15.
                                if (TextUtils.isEmpty(item.date_attend) || item.date_attend.equalsIgnoreCase("null")) {
                                    holder.detailAttendDateTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_no_check)));
                                } else {
                                    try {
                                        Date attendDate = parser.parse(item.date_attend);
                                        String attendDateStr = timeFormatter.format(attendDate);

                                        holder.detailAttendDateTv.setText(CommonUtil.getConcatString(attendDateStr));
                                    } catch (Exception e) {
                                        // A bad check time is only logged; this label keeps its
                                        // previous text, and the other two times are still
                                        // processed.
                                        ULog.e("데이터 파싱 실패 : " + e.getMessage());
                                    }
                                }

                                // The middle check time, handled by the same rule as the attend
                                // time.
                                if (TextUtils.isEmpty(item.date_middle) || item.date_middle.equalsIgnoreCase("null")) {
                                    holder.detailMiddleDateTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_no_check)));
                                } else {
                                    try {
                                        Date middleDate = parser.parse(item.date_middle);
                                        String middleDateStr = timeFormatter.format(middleDate);

                                        holder.detailMiddleDateTv.setText(CommonUtil.getConcatString(middleDateStr));
                                    } catch (Exception e) {
                                        ULog.e("데이터 파싱 실패 : " + e.getMessage());
                                    }
                                }

                                // The leave check time, handled by the same rule as the attend
                                // time.
                                if (TextUtils.isEmpty(item.date_leave) || item.date_leave.equalsIgnoreCase("null")) {
                                    holder.detailLeaveDateTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_no_check)));
                                } else {
                                    try {
                                        Date leaveDate = parser.parse(item.date_leave);
                                        String leaveDateStr = timeFormatter.format(leaveDate);

                                        holder.detailLeaveDateTv.setText(CommonUtil.getConcatString(leaveDateStr));
                                    } catch (Exception e) {
                                        ULog.e("데이터 파싱 실패 : " + e.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                ULog.e("날짜 파싱 실패 : " + e.getMessage());
                            }
                            //날짜 파싱 끝

                            if (TextUtils.isEmpty(item.attend_state_cd) || item.attend_state_cd.equalsIgnoreCase("null") || !TextUtils.isDigitsOnly(item.attend_state_cd)) {
                                holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                                holder.detailAttendStateBtn.setText(mContext.getString(R.string.tag_no_check));
                            } else {
                                holder.detailAttendStateBtn.setText(TextMapper.getStringFromAttendCode(mContext, Integer.parseInt(item.attend_state_cd)));

                                // Codes 1 to 3 share green and 8 is grey. Code 0 logs; it and codes
                                // above 8 get the grey of no state.
                                switch (Integer.parseInt(item.attend_state_cd)) {
                                    case 0: {
                                        ULog.e("출석상태 획득 오류!!");
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                                        break;
                                    }
                                    case 1: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_green));
                                        break;
                                    }
                                    case 2: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_green));
                                        break;
                                    }
                                    case 3: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_green));
                                        break;
                                    }
                                    case 4: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_yellow));
                                        break;
                                    }
                                    case 5: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_orange));
                                        break;
                                    }
                                    case 6: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_red));
                                        break;
                                    }
                                    case 7: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_violet));
                                        break;
                                    }
                                    case 8: {
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                                        break;
                                    }
                                    default:
                                        holder.detailAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                                        break;
                                }
                            }

                            // The position is captured at bind time, and the item is read from the
                            // list again when the tap happens, so the callback gets whatever sits
                            // at that index then.
                            holder.detailListRowLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mListener != null) {
                                        mListener.onListItemSelected(position, mItems.get(position).type,
                                                mItems.get(position));
                                    }
                                }
                            });

                            // State button taps go to their own callback, which gets the same
                            // captured position and the item read at tap time.
                            holder.detailAttendStateBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mListener != null) {
                                        mListener.onAttendStateBtnClicked(position, mItems.get(position));
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Callbacks for a row tap, which also passes the item's view type, and for a tap on the state
     * button.
     */
    public interface OnStudentDetailAttendListEventListener {
        public void onListItemSelected(int position, int listItemType, RootItem item);
        public void onAttendStateBtnClicked(int position, RootItem item);
    }

    /**
     * Finds every child view of the row cell once, at creation, so binding only sets values. An id
     * missing from the inflated layout leaves its field null.
     */
    private class StudentDetailRowItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout detailListRowLL;

        public ImageView detailCheckBoxIv;
        public RelativeLayout detailCheckBoxRL;

        public TextView detailLectureDateTv;
        public TextView detailWeekTv;
        public TextView detailAttendDateTv;
        public TextView detailMiddleDateTv;
        public TextView detailLeaveDateTv;

        public Button detailAttendStateBtn;

        public StudentDetailRowItemViewHolder(View itemView) {
            super(itemView);
            detailListRowLL = (LinearLayout) itemView.findViewById(R.id.student_detail_row_ll);
            detailCheckBoxIv = (ImageView) itemView.findViewById(R.id.student_detail_row_checkbox_iv);
            detailCheckBoxRL = (RelativeLayout) itemView.findViewById(R.id.student_detail_row_checkbox_rl);
            detailLectureDateTv = (TextView) itemView.findViewById(R.id.student_detail_row_lecture_date_tv);
            detailWeekTv = (TextView) itemView.findViewById(R.id.student_detail_row_week_tv);
            detailAttendDateTv = (TextView) itemView.findViewById(R.id.student_detail_row_attend_date_tv);
            detailMiddleDateTv = (TextView) itemView.findViewById(R.id.student_detail_row_middle_date_tv);
            detailLeaveDateTv = (TextView) itemView.findViewById(R.id.student_detail_row_leave_date_tv);

            detailAttendStateBtn = (Button) itemView.findViewById(R.id.student_detail_row_attend_state_btn);
        }
    }
}
