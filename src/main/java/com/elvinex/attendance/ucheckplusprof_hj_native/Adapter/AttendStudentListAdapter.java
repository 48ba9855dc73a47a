/*
 * Turns a list of RootItem entries into student attendance rows in a RecyclerView. Each row shows
 * a photo fetched by student number and cropped to a circle, the name and number, a status mark, a
 * result icon and label chosen from the state code and attendance method, and the formatted
 * attendance date and time. getItemViewType reports each item's own type field, and
 * onCreateViewHolder inflates the row layout only for type 0; any other type gets a bare empty
 * view that binding leaves untouched. Taps on the row or on the photo are passed to the listener
 * registered through the setter, and are ignored while none is set.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttendStudentItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendStudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items must carry this type value to get a student row; getItemViewType returns it and both
     * onCreateViewHolder and onBindViewHolder compare against it.
     */
    public static final int ATTEND_STUDENT_TYPE_ROW = 0;

    /**
     * The constructor keeps the caller's list reference, so the count, the view types and the item
     * handed to click callbacks are all read from that same list.
     */
    private ArrayList<RootItem> mItems;

    private Context mContext;

    /**
     * Stays null until setOnAttendStudentListEventListener is called, and both click handlers
     * check for null before calling it.
     */
    private OnAttendStudentListEventListener mListener;

    /**
     * Callbacks for the two tappable parts of a student row; both receive the bound position and
     * the RootItem found at that position when the tap happens.
     */
    public interface OnAttendStudentListEventListener{
        // 셀 클릭 / 사진 클릭 시 호출
        void onListItemSelected(int position, int viewType, RootItem item);
        void onPhotoClicked(int position, RootItem item);
    }

    public void setOnAttendStudentListEventListener(OnAttendStudentListEventListener listener){
        mListener = listener;
    }

    public AttendStudentListAdapter(ArrayList<RootItem> items, Context context) {
        // 생성자
        this.mItems = items;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // 데이터 사이즈 반환
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //ViewHolder 생성 & 인플레이팅
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent drops the root layout's own parameters, so full width and
        // wrapped height are set here on every created row.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view;
        switch (viewType) {
            case ATTEND_STUDENT_TYPE_ROW: { // 학생 row 타입

                view = inflater.inflate(R.layout.attend_student_row_cell, null);
                view.setLayoutParams(llParam);
                return new AttendStudentRowItemViewHolder(view);
            }
        }
        // Fallback for any type other than 0: an empty View in the plain holder, which
        // onBindViewHolder skips because it is not a row holder.
        return new ViewHolder(new View(mContext));
    }

    @Override
    public int getItemViewType(int position) {
        //뷰 타입 구분
        if (mItems != null) return mItems.get(position).type;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //뷰홀더 데이터 바인딩
        if (mItems == null) return;
        int viewType = mItems.get(position).type;

        // Both the type and the holder class are checked before casting, so a mismatched item and
        // holder pairing is skipped rather than cast.
        if (viewType == ATTEND_STUDENT_TYPE_ROW && holder instanceof AttendStudentRowItemViewHolder) {

            // An item of type 0 that is not an AttendStudentItem is also skipped, which leaves
            // whatever the recycled holder showed before.
            if (mItems.get(position) instanceof AttendStudentItem) {
                AttendStudentRowItemViewHolder attendStudentRowItemViewHolder = (AttendStudentRowItemViewHolder) holder;
                AttendStudentItem singleItem = (AttendStudentItem) mItems.get(position);

                // The student number becomes the last path segment of the image URL, e.g.
                // student_no "1234" loads HOME_URL + "/api/pro/image/1234".
                final String imgFileName = singleItem.student_no;
                final AttendStudentRowItemViewHolder finalAttendStudentRowItemViewHolder = attendStudentRowItemViewHolder;
                // The image is loaded as a bitmap and center-cropped, and the emptyuser drawable
                // is shown until the load finishes.
                Glide
                        .with(mContext)
                        .load(CustomConst.HOME_URL + "/api/pro/image/" + imgFileName)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.emptyuser)
                        .into(new BitmapImageViewTarget(attendStudentRowItemViewHolder.attendStudentPhotoIv) {
                            // Replaces the target's default bitmap assignment so the loaded bitmap
                            // is wrapped in a circular drawable before it is set on the photo
                            // view.
                            @Override
                            protected void setResource(Bitmap resource) {

                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                finalAttendStudentRowItemViewHolder.attendStudentPhotoIv.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                attendStudentRowItemViewHolder.attendStudentForeignerRL.setVisibility(View.GONE); // 원어민 태그는 항상 숨김

                // A literal "null" string is treated like an empty value, so the status mark is
                // cleared rather than showing the word.
                if (!TextUtils.isEmpty(singleItem.status_type) && !singleItem.status_type.equalsIgnoreCase("null")) {
                    attendStudentRowItemViewHolder.attendStudentSpecialTv.setText(singleItem.status_type);
                } else {
                    attendStudentRowItemViewHolder.attendStudentSpecialTv.setText("");
                }

                // Holders are recycled, so every text field is set on each bind; this one is
                // always cleared.
                attendStudentRowItemViewHolder.attendStudentLowAttTv.setText("");
                attendStudentRowItemViewHolder.attendStudentNameTv.setText(singleItem.student_nm);
                // The closing parenthesis is joined to the number before the call, so the two
                // pieces passed are "(" and, for number 1234, "1234)".
                attendStudentRowItemViewHolder.attendStudentSnoTv.setText(CommonUtil.getConcatString("(", singleItem.student_no + ")"));

                // Stays empty unless the method branch below assigns a label, and is used only by
                // that branch.
                String attendTimeStr = "";
                // The state code must be non-empty and all digits to get a result; an empty code
                // or one such as "A" falls to the ban icon and not-yet label.
                if (!TextUtils.isEmpty(singleItem.attend_state_cd) && TextUtils.isDigitsOnly(singleItem.attend_state_cd)) {

                    // Codes are compared as strings, so "02" does not match "2" and goes on to the
                    // method branch in the final else.
                    if (singleItem.attend_state_cd.equalsIgnoreCase("2")) { // 공결
                        attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.check_green);
                        attendStudentRowItemViewHolder.attendStudentResultTv.setText(mContext.getString(R.string.attend_state_cd_public_attend));

                    } else if (singleItem.attend_state_cd.equalsIgnoreCase("3")) { // 사전출석
                        attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.check_green);
                        attendStudentRowItemViewHolder.attendStudentResultTv.setText(mContext.getString(R.string.attend_state_cd_accept_attend));

                    } else if (singleItem.attend_state_cd.equalsIgnoreCase("5")) { // 조퇴
                        attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.x_red);
                        attendStudentRowItemViewHolder.attendStudentResultTv.setText(mContext.getString(R.string.attend_state_cd_early));

                    } else if (singleItem.attend_state_cd.equalsIgnoreCase("6")) { // 결석
                        attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.x_red);
                        attendStudentRowItemViewHolder.attendStudentResultTv.setText(mContext.getString(R.string.attend_state_cd_absent));

                    } else if (singleItem.attend_state_cd.equalsIgnoreCase("7")) { // 미대상
                        attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.x_red);
                        attendStudentRowItemViewHolder.attendStudentResultTv.setText(mContext.getString(R.string.attend_state_cd_notready));

                    } else if (singleItem.attend_state_cd.equalsIgnoreCase("8")) { // 휴일
                        attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.check_gray);
                        attendStudentRowItemViewHolder.attendStudentResultTv.setText(mContext.getString(R.string.attend_state_cd_rest));
                    } else {
                        // Every other digit-only code ends up here, including 1 and 4, which are
                        // read again below as integers.
                        ULog.e("일반 출석 대상자");
                        // The method must also be non-empty and all digits before parseInt runs;
                        // otherwise the else below clears the icon and label.
                        if (!TextUtils.isEmpty(singleItem.attend_method) && TextUtils.isDigitsOnly(singleItem.attend_method)) {
                            // If the method is 1, the state code picks the label: 1 gives a green
                            // check and 4 gives a red check. Any other code shows no label and no
                            // icon.
                            switch (Integer.parseInt(singleItem.attend_method)) {
                                case 1:
                                    int attendFlag = Integer.parseInt(singleItem.attend_state_cd);
                                    switch (attendFlag) {
                                        case 1:
                                            attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.check_green);
                                            attendTimeStr = mContext.getString(R.string.attend_state_cd_common_attend);
                                            break;

                                        case 4:
                                            attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.check_red);
                                            attendTimeStr = mContext.getString(R.string.attend_state_cd_late);
                                            break;

                                        default:
                                            // Any state code other than 1 or 4 clears the icon,
                                            // and the label stays the empty string it started as.
                                            attendStudentRowItemViewHolder.attendStudentResultIv.setImageDrawable(null);
                                            break;
                                    }
                                    break;
                                // Any method other than 1 shows a green check whatever the state
                                // code is: method 2 gets the middle label, and any other value,
                                // such as 0 or 3, gets the leave label.
                                default:
                                    attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.check_green);
                                    attendTimeStr = (Integer.parseInt(singleItem.attend_method) == 2) ? mContext.getString(R.string.attend_state_cd_middle) : mContext.getString(R.string.attend_state_cd_leave);

                                    break;
                            }
                            // The label is set once after the switch, so every method path writes
                            // its result to the view here.
                            attendStudentRowItemViewHolder.attendStudentResultTv.setText(attendTimeStr);
                        } else {
                            // With no usable method, the row shows no icon and no label.
                            ULog.e("attend method 가 null ");
                            attendStudentRowItemViewHolder.attendStudentResultIv.setImageDrawable(null);
                            attendStudentRowItemViewHolder.attendStudentResultTv.setText("");
                        }
                    }
                } else {
                    // Reached when the state code is empty or contains non-digits.
                    attendStudentRowItemViewHolder.attendStudentResultIv.setImageResource(R.drawable.ban);
                    attendStudentRowItemViewHolder.attendStudentResultTv.setText(mContext.getString(R.string.tag_not_yet_lecture));
                }

                // 출석시간 파싱
                if (!TextUtils.isEmpty(singleItem.attend_date) && !singleItem.attend_date.equalsIgnoreCase("null")) {
                    Date attendDate;
                    // The stored value must be a four-digit year followed by two digits each for
                    // month, day, hour, minute and second.
                    SimpleDateFormat tmpDtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    try {
                        attendDate = tmpDtFormat.parse(singleItem.attend_date);
                        // One formatter is reused by switching patterns; the parsed Date is kept,
                        // so both strings come from the same instant. The (E) part adds the
                        // weekday name in the default locale.
                        tmpDtFormat.applyPattern("yyyy-MM-dd(E)");
                        String attendAttendDateStr = tmpDtFormat.format(attendDate);
                        // The hour, minute and second suffixes come from string resources and are
                        // placed after HH, mm and ss.
                        tmpDtFormat.applyPattern("HH" + mContext.getString(R.string.day_string_hours) + " mm" + mContext.getString(R.string.day_string_minutes) + " ss" + mContext.getString(R.string.day_string_seconds));
                        String attendAttendTimeStr = tmpDtFormat.format(attendDate);

                        attendStudentRowItemViewHolder.attendStudentDateTv.setText(attendAttendDateStr);
                        attendStudentRowItemViewHolder.attendStudentTimeTv.setText(attendAttendTimeStr);

                    } catch (Exception e_tmp) {
                        // On a parse failure the date and time show "-", as with no date.
                        ULog.e("날짜 파싱 실패 : " + e_tmp.getMessage());
                        attendStudentRowItemViewHolder.attendStudentDateTv.setText("-");
                        attendStudentRowItemViewHolder.attendStudentTimeTv.setText("-");
                    }
                } else {
                    attendStudentRowItemViewHolder.attendStudentDateTv.setText("-");
                    attendStudentRowItemViewHolder.attendStudentTimeTv.setText("-");
                }

                // 리스너 지정
                attendStudentRowItemViewHolder.attendStudentListRowLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onListItemSelected(position,  mItems.get(position).type, mItems.get(position));
                        }
                    }
                });

                // Photo taps go to a separate callback, so tapping the photo does not also report
                // a row selection.
                attendStudentRowItemViewHolder.attendStudentPhotoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onPhotoClicked(position, mItems.get(position));
                        }
                    }
                });
            }
        }
    }

    /**
     * Bare holder used only for the fallback empty view of unknown types.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values on the cached
     * references.
     */
    private class AttendStudentRowItemViewHolder extends ViewHolder {

        public LinearLayout attendStudentListRowLL; // 학생 row
        public RelativeLayout attendStudentForeignerRL; // 원어민 태그

        public ImageView attendStudentPhotoIv;  // 사진
        public ImageView attendStudentResultIv; // 출결상태 아이콘

        public TextView attendStudentNameTv;     // 학생 이름
        public TextView attendStudentSnoTv;      // 학생 학번
        public TextView attendStudentSpecialTv;  // 특별반 (마킹)
        public TextView attendStudentLowAttTv;  // 저출석 학생 (마킹)
        public TextView attendStudentResultTv;  // 출석상태 명
        public TextView attendStudentDateTv;    // 출석 날짜
        public TextView attendStudentTimeTv;    // 출석시간

        /**
         * Each id must exist in attend_student_row_cell with the matching view class, or the casts
         * below fail when the holder is created.
         */
        public AttendStudentRowItemViewHolder(View v) {
            super(v);

            attendStudentListRowLL = (LinearLayout) v.findViewById(R.id.attend_student_row_ll);
            attendStudentForeignerRL = (RelativeLayout) v.findViewById(R.id.attend_stud_row_foreigner_tag_rl);

            attendStudentPhotoIv = (ImageView) v.findViewById(R.id.attend_stud_row_photo_iv);
            attendStudentResultIv = (ImageView) v.findViewById(R.id.attend_stud_row_result_iv);

            attendStudentNameTv = (TextView) v.findViewById(R.id.attend_stud_row_name_tv);
            attendStudentSnoTv = (TextView) v.findViewById(R.id.attend_stud_row_sno_tv);
            attendStudentSpecialTv = (TextView) v.findViewById(R.id.attend_stud_row_special_tv);
            attendStudentLowAttTv = (TextView) v.findViewById(R.id.attend_stud_row_low_att_tv);
            attendStudentResultTv = (TextView) v.findViewById(R.id.attend_stud_row_result_tv);
            attendStudentDateTv = (TextView) v.findViewById(R.id.attend_stud_row_attend_date_tv);
            attendStudentTimeTv = (TextView) v.findViewById(R.id.attend_stud_row_attend_time_tv);

        }
    }
}
