/*
 * Shows a list of students as rows, each with a photo, name, number, department, status text,
 * three check times, an attendance-state button and a selection checkbox. getItemViewType returns
 * each item's `type`, and onCreateViewHolder uses it to inflate the student row for type 0 or a
 * blank view for anything else. onBindViewHolder fills a row only when both the holder and the
 * item are of the student kind. Every click on a row part goes to the single registered listener
 * with the bound position and the item found at that index in the shared list. The adapter keeps
 * the list reference it was given, so the caller's later changes to that list are what it reads.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.StudentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LectureStudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object the caller passed in, read by every count, type, bind and click lookup.
     */
    private ArrayList<RootItem> mItems;
    private Context mContext;

    /**
     * The only view type with a real layout; it is compared against `RootItem.type` in both
     * creation and binding.
     */
    public static final int LECTURE_STUDENT_TYPE_ROW = 0;

    /**
     * Each callback gets the position captured when the row was bound, plus the item at that index
     * in the list at click time.
     */
    public interface OnLectureStudentListEventListener {
        public void onListItemSelected(final int position, final int type, final RootItem item);
        public void onAttendStateBtnClicked(final int position, final RootItem item);
        public void onPhotoClicked(final int position, final RootItem item);
        public void onCheckBoxClicked(final int position, final RootItem item);
    }

    /**
     * Stays null until set; while it is null, each click handler does nothing.
     */
    private OnLectureStudentListEventListener mListener;

    public void setOnLectureStudentListEventListener(final OnLectureStudentListEventListener listener) {
        this.mListener = listener;
    }

    /**
     * Base holder, also used alone to wrap an empty View for unknown view types, so those rows
     * show nothing.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row reuses these
     * references instead of searching again.
     */
    private class LectureStudentRowItemViewHolder extends ViewHolder {
        public LinearLayout lectureStudentListRowLL;
        public ImageView lectureStudentPhotoIv;
        public RelativeLayout lectureStudentForeignerRL;
        public TextView lectureStudentNameTv;
        public TextView lectrueStudentSnoTv;
        public TextView lectureStudentDeptTv;
        public TextView lectureStudentSpecialTv;
        public TextView lectureStudentAttendTimeTv;
        public TextView lectureStudentMiddleTimeTv;
        public TextView lectureStudentLeaveTimeTv;
        public Button lectureStudentAttendStateBtn;
        public RelativeLayout lectureStudentCheckBoxRL;
        public ImageView lectureStudentCheckBoxIv;

        public LectureStudentRowItemViewHolder(View itemView) {
            super(itemView);
            lectureStudentListRowLL = (LinearLayout) itemView.findViewById(R.id.lecture_student_row_ll);
            lectureStudentPhotoIv = (ImageView) itemView.findViewById(R.id.stud_row_photo_iv);
            lectureStudentForeignerRL = (RelativeLayout) itemView.findViewById(R.id.stud_row_foreigner_tag_rl);
            lectureStudentNameTv = (TextView) itemView.findViewById(R.id.stud_row_name_tv);
            lectrueStudentSnoTv = (TextView) itemView.findViewById(R.id.stud_row_sno_tv);
            lectureStudentDeptTv = (TextView) itemView.findViewById(R.id.stud_row_dept_tv);
            lectureStudentSpecialTv = (TextView) itemView.findViewById(R.id.stud_row_special_tv);
            lectureStudentAttendTimeTv = (TextView) itemView.findViewById(R.id.stud_row_attend_time_tv);
            lectureStudentMiddleTimeTv = (TextView) itemView.findViewById(R.id.stud_row_middle_time_tv);
            lectureStudentLeaveTimeTv = (TextView) itemView.findViewById(R.id.stud_row_leave_time_tv);
            lectureStudentAttendStateBtn = (Button) itemView.findViewById(R.id.stud_row_attend_state_btn);
            lectureStudentCheckBoxRL = (RelativeLayout) itemView.findViewById(R.id.stud_row_checkbox_RL);
            lectureStudentCheckBoxIv = (ImageView) itemView.findViewById(R.id.stud_row_checkbox_iv);
        }
    }

    public LectureStudentListAdapter(ArrayList<RootItem> items, Context context) {
        this.mItems = items;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, which drops the root's XML layout params, so
        // explicit full-width, wrap-height params are set on it instead.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView.ViewHolder holder = null;
        switch(viewType) {
            case LECTURE_STUDENT_TYPE_ROW:
                View view = inflater.inflate(R.layout.lecture_student_row_cell, null);
                view.setLayoutParams(llp);
                holder = new LectureStudentRowItemViewHolder(view);
                break;
            default:
                // Any type other than 0 gets a bare View, so an unexpected type produces an empty
                // row rather than a crash in creation.
                holder = new ViewHolder(new View(this.mContext));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own `type` field picks the holder kind, and the same field is checked again
        // in onBindViewHolder.
        if (mItems != null) {
            return mItems.get(position).type;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (mItems == null) { return; }

        switch(mItems.get(position).type) {
            case LECTURE_STUDENT_TYPE_ROW:
                // If the holder and item kinds disagree, nothing is bound and the row keeps
                // whatever a previous bind left on it.
                if (holder instanceof LectureStudentRowItemViewHolder && mItems.get(position) instanceof StudentItem) {
                    final LectureStudentRowItemViewHolder h = (LectureStudentRowItemViewHolder) holder;
                    StudentItem item = (StudentItem) mItems.get(position);

                    /**
                     * 출석 상태 코드가 2, 3인 경우에는 선택 체크박스를 보이지 않게 함.
                     * **/
                    if (TextUtils.isEmpty(item.attend_state_cd) || item.attend_state_cd.equalsIgnoreCase("null") ||
                            TextUtils.isDigitsOnly(item.attend_state_cd) == false) {
                        // An empty code, the literal text "null" in any case, or a code with any
                        // non-digit character counts as having no state, so no checkbox is shown.
                        h.lectureStudentCheckBoxRL.setVisibility(View.GONE);
                    } else {
                        if (item.attend_state_cd.equalsIgnoreCase("2") || item.attend_state_cd.equalsIgnoreCase("3")) {
                            h.lectureStudentCheckBoxRL.setVisibility(View.GONE);
                        } else {
                            h.lectureStudentCheckBoxRL.setVisibility(View.VISIBLE);
                            // A value of 0 draws the unchecked box; any other value, for example
                            // 1, draws the checked one.
                            if (item.is_selected == 0) {
                                h.lectureStudentCheckBoxIv.setImageResource(android.R.drawable.checkbox_off_background);
                            } else {
                                h.lectureStudentCheckBoxIv.setImageResource(android.R.drawable.checkbox_on_background);
                            }
                        }
                    }

                    // The photo is requested by student number under the server path, with the
                    // empty-user image shown until the bitmap arrives.
                    Glide.with(mContext).load(CustomConst.HOME_URL + "/api/pro/image/" + item.student_no).
                            asBitmap().centerCrop().
                            placeholder(R.drawable.emptyuser).
                            into(new BitmapImageViewTarget(h.lectureStudentPhotoIv) {
                                // Instead of putting the loaded bitmap in as-is, it is wrapped in
                                // a circular drawable so every photo appears round.
                                @Override
                                protected void setResource(Bitmap resource) {
                                    Resources res = mContext.getResources();
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(res, resource);
                                    circularBitmapDrawable.setCircular(true);
                                    h.lectureStudentPhotoIv.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                    // The foreigner tag is hidden on every bind, whatever the student data holds.
                    h.lectureStudentForeignerRL.setVisibility(View.GONE);

                    h.lectureStudentNameTv.setText(item.student_nm);
                    // The opening parenthesis is passed on its own and the closing one is appended
                    // to the number, so for student number 12345 the pieces are "(" and "12345)".
                    h.lectrueStudentSnoTv.setText(CommonUtil.getConcatString("(", item.student_no + ")"));
                    // A null or empty department becomes empty text, so a recycled row never keeps
                    // another student's department.
                    h.lectureStudentDeptTv.setText(TextUtils.isEmpty(item.dept_nm) ? "" : item.dept_nm);

                    // As with the state code, the literal string "null" counts as missing, so it
                    // is never shown as a status.
                    if (!TextUtils.isEmpty(item.status_type) && !item.status_type.equalsIgnoreCase("null")) {
                        h.lectureStudentSpecialTv.setText(item.status_type);
                    } else {
                        h.lectureStudentSpecialTv.setText("");
                    }


                    // New formatters are made on each bind: times arrive as six digits and are
                    // shown with colons, for example "093015" becomes "09:30:15".
                    SimpleDateFormat defaultSdf = new SimpleDateFormat("HHmmss");
                    SimpleDateFormat formattedSdf = new SimpleDateFormat("HH:mm:ss");

                    // 출석 시간 설정
                    if (TextUtils.isEmpty(item.time_attend) || item.time_attend.equalsIgnoreCase("null")) {
                        // A missing check-in time shows the attend label, a space and the no-check
                        // text.
                        h.lectureStudentAttendTimeTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_attend_time), " ", mContext.getString(R.string.tag_no_check)));
                    } else {
                        try {
                            // If parsing fails, only a log line is written and the text view is
                            // not updated in this bind.
                            h.lectureStudentAttendTimeTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_attend_time), " ", formattedSdf.format(defaultSdf.parse(item.time_attend))));
                        } catch (Exception e) {
                            ULog.e("데이터 파싱 실패 : " + e.getMessage());
                        }
                    }
                    // 중간 시간 설정
                    if (TextUtils.isEmpty(item.time_middle) || item.time_middle.equalsIgnoreCase("null")) {
                        // Same rule as the check-in time, applied to the middle check.
                        h.lectureStudentMiddleTimeTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_middle_time), " ", mContext.getString(R.string.tag_no_check)));
                    } else {
                        try {
                            h.lectureStudentMiddleTimeTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_middle_time), " ", formattedSdf.format(defaultSdf.parse(item.time_middle))));
                        } catch (Exception e) {
                            ULog.e("데이터 파싱 실패 : " + e.getMessage());
                        }
                    }
                    // 퇴실 시간 설정
                    if (TextUtils.isEmpty(item.time_leave) || item.time_leave.equalsIgnoreCase("null")) {
                        // Same rule again, applied to the leave check.
                        h.lectureStudentLeaveTimeTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_leave_time), " ", mContext.getString(R.string.tag_no_check)));
                    } else {
                        try {
                            h.lectureStudentLeaveTimeTv.setText(CommonUtil.getConcatString(mContext.getString(R.string.tag_leave_time), " ", formattedSdf.format(defaultSdf.parse(item.time_leave))));
                        } catch (Exception e) {
                            ULog.e("데이터 파싱 실패 : " + e.getMessage());
                        }
                    }


                    // This uses the same three-way test as the checkbox, so the button and the
                    // checkbox agree on when a student has no state.
                    if (TextUtils.isEmpty(item.attend_state_cd) || item.attend_state_cd.equalsIgnoreCase("null") || TextUtils.isDigitsOnly(item.attend_state_cd) == false) {
                        // 출석 상태 값이 없을 경우
                        h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                        h.lectureStudentAttendStateBtn.setText(mContext.getString(R.string.tag_no_check));
                    } else {
                        // The label comes from the numeric code, while the background comes from
                        // the switch below; both parse the same digits-only string.
                        h.lectureStudentAttendStateBtn.setText(TextMapper.getStringFromAttendCode(mContext, Integer.parseInt(item.attend_state_cd)));
                        switch (Integer.parseInt(item.attend_state_cd)) {
                            // Code 0, like any code above 8, gets the grey of no state.
                            case 0: // 출석상태 획득 오류!!
                                ULog.e("출석상태 획득 오류!!");
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                                break;
                            // Codes 1, 2 and 3 all share green; 2 and 3 are also the codes that
                            // hide the checkbox above.
                            case 1:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_green));
                                break;
                            case 2:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_green));
                                break;
                            case 3:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_green));
                                break;
                            case 4:
                                // Codes 4 to 7 each get their own colour: yellow, orange, red and
                                // violet in that order.
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_yellow));
                                break;
                            case 5:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_orange));
                                break;
                            case 6:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_red));
                                break;
                            case 7:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_violet));
                                break;
                            case 8:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                                break;
                            default:
                                h.lectureStudentAttendStateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_round_bg_grey));
                                break;
                        }
                    }

                    // Listeners are replaced on every bind, so a recycled row never fires with the
                    // position of the item it showed before.
                    h.lectureStudentListRowLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onListItemSelected(position, mItems.get(position).type, mItems.get(position));
                            }
                        }
                    });
                    // The attendance button reports its own event, separate from the whole-row
                    // selection.
                    h.lectureStudentAttendStateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onAttendStateBtnClicked(position, mItems.get(position));
                            }
                        }
                    });
                    h.lectureStudentPhotoIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onPhotoClicked(position, mItems.get(position));
                            }
                        }
                    });
                    // This listener is attached even when the checkbox is GONE; a gone view takes
                    // no clicks, so rows without a state never report a checkbox click.
                    h.lectureStudentCheckBoxRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onCheckBoxClicked(position, mItems.get(position));
                            }
                        }
                    });

                }
                break;
            default:
                break;
        }
    }
}
