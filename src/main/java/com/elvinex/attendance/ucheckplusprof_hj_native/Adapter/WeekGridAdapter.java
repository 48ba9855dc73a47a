/*
 * Fills a grid of lecture weeks from a list of RootItem, one cell per item. getView inflates a new
 * cell on every call and builds a holder that finds the cell's child views. It then tags the cell
 * with that holder, and setData writes the week label, the date, the highlight by week_state, the
 * supplement icon and the click handler. Only items of type 0 get a layout and view fields, and
 * only LectureItem entries are bound. The click listener must be set before cells are bound,
 * because setData attaches a handler only when a listener exists at that moment.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.util.ArrayList;

public class WeekGridAdapter extends BaseAdapter {
    /**
     * The only cell type that has a layout and a holder with fields.
     */
    public static final int WEEK_CELL_TYPE_ROW = 0;

    private ArrayList<RootItem> mItems;
    private Context mContext;
    /**
     * Read while binding, not at click time, so setting it affects only cells bound afterwards.
     */
    private OnGridCellItemClickListener mListener;

    public WeekGridAdapter(Context context, ArrayList<RootItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public void setOnGridCellItemClickListener(OnGridCellItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // convertView is ignored and a new cell is inflated on each call, so every cell gets a
        // fresh holder.
        View rowView = makeConvertView(position);

        viewHolder = makeViewHolder(rowView, position);

        rowView.setTag(viewHolder);

        setData(viewHolder, position);

        return rowView;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each item and also picks the layout in getLayoutId and the holder
        // class in makeViewHolder.
        return mItems.get(position).type;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds only when the type is 0, the item is a LectureItem and the holder is a
     * WeekCellViewHolder; any other combination leaves the cell as inflated.
     */
    private void setData(ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == WEEK_CELL_TYPE_ROW) {
            if ((mItems.get(position) instanceof LectureItem) && (viewHolder instanceof WeekCellViewHolder)) {
                LectureItem lectureItem = (LectureItem) mItems.get(position);

                WeekCellViewHolder holder = (WeekCellViewHolder) viewHolder;

                // The week number with the localized week suffix appended; week 3 gives "3"
                // followed by that string.
                holder.weekTitleTv.setText(lectureItem.lecture_week + mContext.getString(R.string.tag_week));
                holder.weekDateTv.setText(lectureItem.lecture_date);

                // A week_state of 0 draws the cell light orange with bold text, -1 draws it light
                // gray with normal text, and any other value draws it white with normal text.
                if (lectureItem.week_state == 0) {
                    holder.weekBlockRl.setBackgroundColor(mContext.getResources().getColor(R.color.lightorange));

                    holder.weekTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.weekDateTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else if (lectureItem.week_state == -1) {
                    holder.weekBlockRl.setBackgroundColor(mContext.getResources().getColor(R.color.lightgray));

                    holder.weekTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.weekDateTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    holder.weekBlockRl.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));

                    holder.weekTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.weekDateTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                // The supplement icon shows only when supplement_yn is "Y" in either case; an
                // empty value or any other value hides it and frees its space.
                if (TextUtils.isEmpty(lectureItem.supplement_yn) || !lectureItem.supplement_yn.equalsIgnoreCase("Y")) {
                    holder.weekBogangIv.setVisibility(View.GONE);
                } else {
                    holder.weekBogangIv.setVisibility(View.VISIBLE);
                }

                if (mListener != null) {
                    holder.weekBlockRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is looked up again at click time from the position captured
                            // during binding.
                            mListener.onCellClicked(mItems.get(position), position);
                        }
                    });
                }
            }
        }

    }

    private View makeConvertView(int position) {
        return LayoutInflater.from(mContext).inflate(getLayoutId(position), null);
    }

    /**
     * Only type 0 maps to a layout; layoutId stays 0 for any other type.
     */
    private int getLayoutId(int position) {
        int layoutId = 0;

        switch (getItemViewType(position)) {
            case WEEK_CELL_TYPE_ROW: {
                layoutId = R.layout.week_cell;
                break;
            }
        }

        return layoutId;
    }

    /**
     * Base holder with no fields, used as-is for types without a layout.
     */
    class ViewHolder {

    }

    private ViewHolder makeViewHolder(View view, int position) {
        int type = getItemViewType(position);

        ViewHolder holder;

        switch (type) {
            case WEEK_CELL_TYPE_ROW: {
                holder = new WeekCellViewHolder();

                // A null item is logged and its holder's view fields stay null; setData's
                // instanceof test fails for null, so nothing is bound.
                if (mItems.get(position) == null) {
                    ULog.e("수신된 데이터가 없습니다!");
                } else {
                    ((WeekCellViewHolder) holder).weekBlockRl = (RelativeLayout) view.findViewById(R.id.week_block_rl);
                    ((WeekCellViewHolder) holder).weekTitleTv = (TextView) view.findViewById(R.id.week_title_tv);
                    ((WeekCellViewHolder) holder).weekDateTv = (TextView) view.findViewById(R.id.week_date_tv);

                    ((WeekCellViewHolder) holder).weekBogangIv = (ImageView) view.findViewById(R.id.week_bogang_iv);
                }
                break;
            }
            default: {
                holder = new ViewHolder();
                break;
            }
        }

        return holder;
    }

    /**
     * Holds the four child views of the week_cell layout, which makeViewHolder looks up.
     */
    class WeekCellViewHolder extends ViewHolder {
        RelativeLayout weekBlockRl;
        TextView weekTitleTv;
        TextView weekDateTv;
        ImageView weekBogangIv;
    }

    /**
     * Receives the tapped cell's item and its position.
     */
    public interface OnGridCellItemClickListener {
        public void onCellClicked(RootItem item, int position);
    }
}
