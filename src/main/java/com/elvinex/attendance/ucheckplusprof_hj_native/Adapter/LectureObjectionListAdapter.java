/*
 * Shows a list of attendance objection records in a RecyclerView, one card per ObjectionItem, and
 * passes taps back through a listener. getItemViewType takes each RootItem's type.
 * onCreateViewHolder inflates the objection row layout for OBJECTION_LIST_TYPE_ROW and an empty
 * View for any other type. onBindViewHolder fills a row only when both the holder and the item
 * match that type. The adapter keeps the caller's list by reference, so changes the caller makes
 * appear once the adapter is notified. Row and photo taps reach the listener set through
 * setOnLectureObjectionListEventListener, and with none set they are ignored.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.ObjectionItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LectureObjectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type that gets a real row. It is compared with RootItem.type in
     * getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    public static final int OBJECTION_LIST_TYPE_ROW = 0;

    private Context mContext;
    /**
     * Held as passed, not copied. getItemCount and every bind read it directly, so additions or
     * removals by the caller change what the RecyclerView sees once it is notified.
     */
    private ArrayList<RootItem> mItems;
    /**
     * Stays null until setOnLectureObjectionListEventListener is called, and each click handler
     * checks it before calling out.
     */
    private OnLectureObjectionListEventListener mListener;

    public LectureObjectionListAdapter(ArrayList<RootItem> items, Context context) {
        this.mItems = items;
        this.mContext = context;
    }

    public void setOnLectureObjectionListEventListener(OnLectureObjectionListEventListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Full width, height wrapping content. These are set explicitly because the row is
        // inflated with a null parent, which drops the layout parameters declared on the layout's
        // root.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case OBJECTION_LIST_TYPE_ROW:
                View objectionRowItem = inflater.inflate(R.layout.objection_row_cell, null);
                objectionRowItem.setLayoutParams(params);
                return new ObjectionRowItemViewHolder(objectionRowItem);

            default:
                // Any type other than the row type gets a bare View with no content, and
                // onBindViewHolder leaves such holders untouched.
                return new ViewHolder(new View(mContext));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems != null) {
            // The view type comes entirely from the item. A RootItem whose type is
            // OBJECTION_LIST_TYPE_ROW but which is not an ObjectionItem still gets a row holder,
            // and binding then fills nothing in it.
            return mItems.get(position).type;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        //뷰 타입별 뷰 홀더 바인딩
        if(mItems != null && mItems.get(position).type == OBJECTION_LIST_TYPE_ROW )
        {
            // Both checks guard the two casts below. On a mismatch the holder keeps whatever it
            // already shows.
            if(holder instanceof ObjectionRowItemViewHolder && mItems.get(position) instanceof ObjectionItem)
            {
                final ObjectionRowItemViewHolder objectionRowItemViewHolder = (ObjectionRowItemViewHolder)holder;
                ObjectionItem item = (ObjectionItem)mItems.get(position);

                //첨부파일 유무 체크
                if(item.objection_attachment_yn.equalsIgnoreCase("Y")) {
                    objectionRowItemViewHolder.objectionAttachIv.setVisibility(View.VISIBLE);
                } else {
                    objectionRowItemViewHolder.objectionAttachIv.setVisibility(View.GONE);
                }

                //이의제기 상태 체크
                switch (item.objection_cd) {
                    case 2 : {
                        objectionRowItemViewHolder.objectionStateTv.setText(mContext.getString(R.string.tag_objection_new));
                        objectionRowItemViewHolder.objectionStateTv.setBackgroundResource(R.drawable.border_green_solid_thin);
                        objectionRowItemViewHolder.objectionStateTv.setTextColor(mContext.getResources().getColor(R.color.darkgreen));
                    } break;

                    case 3 : {
                        objectionRowItemViewHolder.objectionStateTv.setText(mContext.getString(R.string.tag_objection_done));
                        objectionRowItemViewHolder.objectionStateTv.setBackgroundResource(R.drawable.border_blue_solid_thin);
                        objectionRowItemViewHolder.objectionStateTv.setTextColor(mContext.getResources().getColor(R.color.darkblue));
                    } break;

                    case 4 : {
                        objectionRowItemViewHolder.objectionStateTv.setText(mContext.getString(R.string.tag_objection_reject));
                        objectionRowItemViewHolder.objectionStateTv.setBackgroundResource(R.drawable.border_red_solid_thin);
                        objectionRowItemViewHolder.objectionStateTv.setTextColor(mContext.getResources().getColor(R.color.darkred));
                    } break;

                    default :
                        break;
                }

                //강의명 설정
                objectionRowItemViewHolder.objectionLectureNameTv.setText(CommonUtil.getConcatString(item.lecture_nm, " (", String.valueOf(item.lecture_week), mContext.getString(R.string.tag_week),")"));

                //강의 일자 설정
                Date objectionDate, lectureDate, lectureStartTime, lectureEndTime;
                SimpleDateFormat sdf;

                // One formatter is reused by switching its pattern, so each parse must finish
                // before the next applyPattern. Example: a start time of "090000" and an end time
                // of "103000" are shown as "09:00 ~ 10:30". If any of the four fields fails to
                // parse, the rest of the block is skipped and the row shows neither date.
                try {
                    sdf = new SimpleDateFormat("yyyyMMdd");
                    lectureDate = sdf.parse(item.lecture_date);

                    sdf.applyPattern("HHmmss");
                    lectureStartTime = sdf.parse(item.lecture_start_time);
                    lectureEndTime = sdf.parse(item.lecture_end_time);

                    sdf.applyPattern("yyyyMMddHHmmss");
                    objectionDate = sdf.parse(item.objection_date);

                    sdf.applyPattern("yyyy-MM-dd(E) HH:mm:ss");
                    objectionRowItemViewHolder.objectionIssueDateTv.setText(sdf.format(objectionDate));

                    sdf.applyPattern("yyyy-MM-dd(E)");
                    String lectureDateString = sdf.format(lectureDate);

                    sdf.applyPattern("HH:mm");
                    String lectureStartTimeString = sdf.format(lectureStartTime);
                    String lectureEndTimeString = sdf.format(lectureEndTime);

                    objectionRowItemViewHolder.objectionLectureDateTv.setText(CommonUtil.getConcatString(lectureDateString, " ", lectureStartTimeString, " ~ ", lectureEndTimeString));
                } catch (Exception e) {
                    // Parsing or formatting failures only log the message and blank both date
                    // fields, so binding continues with the remaining fields.
                    ULog.e("날짜 파싱 실패 : " + e.getMessage());
                    objectionRowItemViewHolder.objectionIssueDateTv.setText("");
                    objectionRowItemViewHolder.objectionLectureDateTv.setText("");
                }

                //이의타입명 설정
                objectionRowItemViewHolder.objectionTypeTv.setText(item.objection_type);

                //이의 제기자 명 설정
                objectionRowItemViewHolder.objectionStudentNameTv.setText(CommonUtil.getConcatString(item.student_nm, " (", item.student_no, ")"));

                //이의제기 사유 설정
                objectionRowItemViewHolder.objectionReasonTv.setText(item.objection_reason);

                //이의 제기자 사진 설정
                Glide.with(mContext).load(CustomConst.HOME_URL + "/api/pro/image/" + item.student_no).asBitmap().centerCrop().placeholder(R.drawable.emptyuser).into(new BitmapImageViewTarget(objectionRowItemViewHolder.objectionStudentPhotoIv) {
                    // Overridden so the loaded bitmap is wrapped in a circular
                    // RoundedBitmapDrawable instead of being set as a square image.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        objectionRowItemViewHolder.objectionStudentPhotoIv.setImageDrawable(circularBitmapDrawable);
                    }
                });

                //외국인 표시 숨김
                objectionRowItemViewHolder.objectionStudentIsForeignerContainerRL.setVisibility(View.GONE);

                //확인할 이의제기 항목 선택
                objectionRowItemViewHolder.objectionListRowLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null) {
                            mListener.onListItemSelected(position, mItems.get(position).type, mItems.get(position));
                        }
                    }
                });

                //이의제기자 사진 선택
                objectionRowItemViewHolder.objectionStudentPhotoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null) {
                            mListener.onPhotoClicked(position, mItems.get(position));
                        }
                    }
                });
            }
        }


    }

    /**
     * Bare holder used for non-row types, and the base class of the row holder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each child view of the objection row once, at creation, so binding only has to set
     * values.
     */
    private class ObjectionRowItemViewHolder extends ViewHolder {

        public LinearLayout objectionListRowLL;
        public ImageView objectionStudentPhotoIv;
        public TextView objectionStateTv;
        public TextView objectionLectureNameTv;
        public TextView objectionLectureDateTv;
        public TextView objectionTypeTv;
        public TextView objectionStudentNameTv;
        public TextView objectionIssueDateTv;
        public TextView objectionReasonTv;
        public ImageView objectionAttachIv;
        public RelativeLayout objectionStudentIsForeignerContainerRL;

        public ObjectionRowItemViewHolder(View itemView) {
            super(itemView);
            objectionListRowLL = (LinearLayout)itemView.findViewById(R.id.objection_row_ll);
            objectionAttachIv = (ImageView) itemView.findViewById(R.id.objection_attach_iv);
            objectionStudentPhotoIv = (ImageView) itemView.findViewById(R.id.objection_student_photo_iv);
            objectionStudentIsForeignerContainerRL = (RelativeLayout) itemView.findViewById(R.id.objection_student_foreigner_tag_rl);
            objectionStateTv = (TextView) itemView.findViewById(R.id.objection_state_tv);
            objectionLectureNameTv = (TextView) itemView.findViewById(R.id.objection_lecture_nm_tv);
            objectionLectureDateTv = (TextView) itemView.findViewById(R.id.objection_lecture_date_tv);
            objectionTypeTv = (TextView) itemView.findViewById(R.id.objection_lecture_type_tv);
            objectionStudentNameTv = (TextView) itemView.findViewById(R.id.objection_lecture_student_nm_tv);
            objectionIssueDateTv = (TextView) itemView.findViewById(R.id.objection_date_tv);
            objectionReasonTv = (TextView) itemView.findViewById(R.id.objection_reason_tv);
        }
    }

    /**
     * Its callbacks come from click listeners and so run on the main thread.
     */
    public interface OnLectureObjectionListEventListener {

        /**
         * cellType is the tapped item's RootItem.type. Only row cells install this handler, so it
         * is always OBJECTION_LIST_TYPE_ROW.
         */
        void onListItemSelected(int position, int cellType, RootItem item);

        void onPhotoClicked(int position, RootItem item);
    }
}
