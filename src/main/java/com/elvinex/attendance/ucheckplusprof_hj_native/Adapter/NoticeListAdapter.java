/*
 * Renders notice rows in a RecyclerView and passes taps to an optional listener. getItemViewType
 * returns each item's own type field. onCreateViewHolder builds a notice_row_cell holder for
 * NOTICE_TYPE_ROW and a blank placeholder View for any other type, and onBindViewHolder fills only
 * the notice rows. The adapter keeps the list reference it was given, so contents the caller
 * changes show up after a notify call. Each item's is_selected value drives its checkbox image,
 * but the adapter only reads it and never changes it; any toggling has to happen in the listener.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.NoticeItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoticeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only type that gets a real row. An item whose type field has any other value is shown as
     * an empty placeholder View.
     */
    public static final int NOTICE_TYPE_ROW = 0;

    /**
     * The caller's list itself, not a copy; getItemCount, view types and click handlers all read
     * from it.
     */
    private ArrayList<RootItem> mItems;
    private Context mContext;
    /**
     * May stay null; each click handler checks for null at click time, so taps before
     * setOnNoticeListEventListener do nothing.
     */
    private OnNoticeListEventListener mListener;

    public NoticeListAdapter(ArrayList<RootItem> items, Context context) {
        this.mItems = items;
        this.mContext = context;
    }

    public void setOnNoticeListEventListener(OnNoticeListEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case NOTICE_TYPE_ROW:
                // The view is inflated without a parent, so the match-parent width and
                // wrap-content height are set explicitly on the next line.
                View rowView = inflater.inflate(R.layout.notice_row_cell, null);
                rowView.setLayoutParams(baseParams);
                return new NoticeRowItemViewHolder(rowView);
            default:
                // A bare View with no content. onBindViewHolder binds nothing into it because its
                // type check fails.
                View baseView = new View(mContext);
                return new ViewHolder(baseView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems != null) {
            // The type comes straight from the item. An item's type must be NOTICE_TYPE_ROW for
            // onCreateViewHolder to build a notice row for it.
            return mItems.get(position).type;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (this.mItems == null) {
            return;
        }

        if(mItems.get(position).type == NOTICE_TYPE_ROW) {
            // These two guards skip binding when the holder or the item is not the notice kind,
            // instead of failing on a cast.
            if (!(viewHolder instanceof NoticeRowItemViewHolder)) {
                return;
            }

            if (!(mItems.get(position) instanceof NoticeItem)) {
                return;
            }

            NoticeRowItemViewHolder cellHolder = (NoticeRowItemViewHolder) viewHolder;
            final NoticeItem item = (NoticeItem) mItems.get(position);

            // 첨부파일 아이콘 표시 여부
            if (item.notice_attachment_yn.equalsIgnoreCase("Y")) {
                // Any case of "Y" shows the attachment icon, and every other value hides it. GONE
                // removes the icon's space from the row.
                cellHolder.noticeAttachIv.setVisibility(View.VISIBLE);
            } else {
                cellHolder.noticeAttachIv.setVisibility(View.GONE);
            }

            // 작성자가 교수이면서 현재 사용자의 USER_NO와 공지사항 글의 작성자가 같을때 체크박스를 보여주도록 함
            if ("ROLE_PROFESSOR".equalsIgnoreCase(item.notice_author_role) && UserInformation.getInstance(mContext).getUserNo().equalsIgnoreCase(item.notice_author_no)) {
                cellHolder.noticeCheckBoxContainerRL.setVisibility(View.VISIBLE);
                // An is_selected value of 0 means unchecked, and any other value, for example 1,
                // means checked.
                if (item.is_selected == 0) {
                    cellHolder.noticeCheckBoxIv.setImageResource(android.R.drawable.checkbox_off_background);
                } else {
                    cellHolder.noticeCheckBoxIv.setImageResource(android.R.drawable.checkbox_on_background);
                }
            } else {
                // INVISIBLE keeps the checkbox area's space in the row, unlike the GONE used for
                // the attachment icon.
                cellHolder.noticeCheckBoxContainerRL.setVisibility(View.INVISIBLE);
            }

            cellHolder.noticeNumTv.setText(String.valueOf(item.notice_no)); // 게시글 번호
            cellHolder.noticeTitleTv.setText(item.notice_title); // 게시글 제목
            cellHolder.noticeAuthorTv.setText(item.notice_author); // 게시글 작성자
            try {
                // 게시글 작성 날짜 형식 변경
                SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // notice_date is read as a 14-digit year-month-day-hour-minute-second string. The
                // same formatter is then switched to a date-only pattern, so only year-month-day
                // is displayed.
                Date to = transFormat.parse(item.notice_date);
                transFormat.applyPattern("yyyy-MM-dd");
                cellHolder.noticeDateTv.setText(transFormat.format(to));
            } catch (Exception e) {
                // If parsing fails, it is logged and the row shows no date.
                ULog.e("날짜 파싱 실패 : " + e.getMessage());
                // The text is cleared explicitly because holders are reused; without this a
                // recycled row would keep the previous item's date.
                cellHolder.noticeDateTv.setText("");
            }
            cellHolder.noticeContentsTv.setText(item.notice_contents);

            // 체크박스 클릭 이벤트
            cellHolder.noticeCheckBoxContainerRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox area and the notice-number area both raise onCheckBoxClicked,
                    // so the listener cannot tell which of the two was tapped.
                    if(mListener != null) {
                        mListener.onCheckBoxClicked(position, mItems.get(position));
                    }
                }
            });
            // 공지사항 번호가 있는 LinearLayout을 클릭했을 경우도 체크박스를 선택/해제 하도록 함
            cellHolder.noticeLectureNoContainerLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onCheckBoxClicked(position, mItems.get(position));
                    }
                }
            });
            // 리스트 아이템 선택
            cellHolder.noticeListRowLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // A tap anywhere else on the row passes the position, the item's type and
                        // the item itself.
                        mListener.onListItemSelected(position, mItems.get(position).type, mItems.get(position));
                    }
                }
            });
        }
    }

    /**
     * Placeholder holder for unknown view types; it looks up no child views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    private class NoticeRowItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout noticeListRowLL;

        // 공지사항 번호 체크박스
        public RelativeLayout noticeCheckBoxContainerRL;
        public LinearLayout noticeLectureNoContainerLL;
        public ImageView noticeCheckBoxIv;

        public ImageView noticeAttachIv;
        public TextView noticeNumTv;
        public TextView noticeTitleTv;
        public TextView noticeAuthorTv;
        public TextView noticeDateTv;
        public TextView noticeContentsTv;

        public NoticeRowItemViewHolder(View view) {
            super(view);
            // The child views are looked up once when the holder is created, and each later bind
            // reuses these references.
            noticeListRowLL = (LinearLayout) view.findViewById(R.id.notice_row_ll);

            // 공지사항 번호 체크박스
            noticeCheckBoxContainerRL = (RelativeLayout) view.findViewById(R.id.notice_row_checkbox_rl);
            noticeLectureNoContainerLL = (LinearLayout) view.findViewById(R.id.notice_row_notice_no_ll);
            noticeCheckBoxIv = (ImageView) view.findViewById(R.id.notice_row_checkbox_iv);

            noticeAttachIv = (ImageView) view.findViewById(R.id.notice_attach_iv);
            noticeNumTv = (TextView) view.findViewById(R.id.notice_row_num_tv);
            noticeTitleTv = (TextView) view.findViewById(R.id.notice_row_title_tv);
            noticeAuthorTv = (TextView) view.findViewById(R.id.notice_row_author_tv);
            noticeDateTv = (TextView) view.findViewById(R.id.notice_row_date_tv);
            noticeContentsTv = (TextView) view.findViewById(R.id.notice_row_contents_tv);
        }
    }


    /**
     * Both callbacks receive the RootItem from the adapter's list, so the listener can cast it and
     * change fields such as is_selected.
     */
    public interface OnNoticeListEventListener {
        void onListItemSelected(int position, int cellType, RootItem rootItem);
        void onCheckBoxClicked(int position, RootItem rootItem);
    }
}
