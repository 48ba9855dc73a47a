/*
 * Shows a list of UnivListItem rows, each with a checkbox image and two name fields, where at most
 * one row is checked. setItems replaces the list contents in place and stores a keyword. When that
 * keyword is non-empty, onBindViewHolder colors it inside both names through
 * CommonUtil.setSpanColoredString. A row tap first calls selectPosition, which updates every
 * item's isSelect and refreshes the whole list, and only then notifies the listener. The listener
 * therefore sees the updated selection state.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.UnivListItem;

import java.util.ArrayList;

public class RegistUnivListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items of any other type get an empty placeholder view and are also skipped by
     * selectPosition.
     */
    public static final int UNIV_ITEM_TYPE = 0;

    private ArrayList<RootItem> mItems;
    private Context mContext;
    private OnRegistUnivListEventListener mListener;

    /**
     * When this is null or empty, the names are shown as plain text with no coloring.
     */
    private String mSpanString;  // 검색 키워드

    public RegistUnivListAdapter(ArrayList<RootItem> items, Context context) {
        this.mItems = items;
        this.mContext = context;
    }

    public void setOnRegistUnivListEventListener(OnRegistUnivListEventListener listener) {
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
            case UNIV_ITEM_TYPE:
                View rowView = inflater.inflate(R.layout.select_univ_cell, null);
                rowView.setLayoutParams(baseParams);
                return new UnivItemViewHolder(rowView);
            default:
                View baseView = new View(mContext);
                return new ViewHolder(baseView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems != null) {
            return mItems.get(position).type;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (mItems == null) {
            return;
        }

        if(mItems.get(position).type == UNIV_ITEM_TYPE) {
            if (!(viewHolder instanceof UnivItemViewHolder)) {
                return;
            }

            if (!(mItems.get(position) instanceof UnivListItem)) {
                return;
            }

            UnivItemViewHolder cellHolder = (UnivItemViewHolder) viewHolder;
            UnivListItem item = (UnivListItem) mItems.get(position);
            // An isSelect value of 0 shows an unchecked box, and any other value shows a checked
            // one.
            cellHolder.registUnivIv.setImageResource(item.isSelect == 0 ? android.R.drawable.checkbox_off_background : android.R.drawable.checkbox_on_background);
            // An empty name sets empty text explicitly so a reused holder does not keep the
            // previous row's name.
            if (TextUtils.isEmpty(item.customer_name)) {
                cellHolder.registUnivUnivNameTv.setText("");
            } else {
                if (TextUtils.isEmpty(mSpanString)) {
                    cellHolder.registUnivUnivNameTv.setText(item.customer_name);
                } else {
                    // Occurrences of the keyword are colored with the deepblue color resource.
                    CommonUtil.setSpanColoredString(cellHolder.registUnivUnivNameTv, item.customer_name, mSpanString, mContext.getResources().getColor(R.color.deepblue));
                }
            }
            if (TextUtils.isEmpty(item.customer_ename)) {
                cellHolder.registUnivUnivEngNameTv.setText("");
            } else {
                if (TextUtils.isEmpty(mSpanString)) {
                    cellHolder.registUnivUnivEngNameTv.setText(item.customer_ename);
                } else {
                    CommonUtil.setSpanColoredString(cellHolder.registUnivUnivEngNameTv, item.customer_ename, mSpanString, mContext.getResources().getColor(R.color.deepblue));
                }
            }

            cellHolder.registUnivRowLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection runs before the callback, so the item passed to the listener
                    // already holds its new isSelect value.
                    selectPosition(position);

                    if (mListener != null) {
                        mListener.onListItemSelected(position, mItems.get(position).type, mItems.get(position));
                    }
                }
            });
        }
    }

    /**
     * 아이템 선택 설정
     * @param position
     */
    private void selectPosition(int position) {
        // Every UNIV_ITEM_TYPE item is cleared except the tapped one, which is toggled. For
        // example, if index 1 is checked and index 2 is tapped, index 1 becomes 0 and index 2
        // becomes 1; tapping index 2 again leaves nothing checked.
        for (int i=0; i<mItems.size(); i++) {
            if (mItems.get(i).type == UNIV_ITEM_TYPE) {
                UnivListItem item = (UnivListItem) mItems.get(i);
                if (i == position) {
                    if (item.isSelect != 0) {
                        item.isSelect = 0;
                    } else {
                        item.isSelect = 1;
                    }
                } else {
                    item.isSelect = 0;
                }
            }
        }

        // A full refresh is needed because a previously checked row elsewhere in the list changes
        // too.
        notifyDataSetChanged();
    }

    /**
     * 리스트아이템 설정 및 스트링스팬을 위한 스트링
     * @param items
     * @param spanString
     */
    public void setItems(ArrayList<RootItem> items, String spanString) {
        // If the list is null, the method returns before storing the keyword as well as before
        // replacing the items.
        if (mItems == null) {
            return;
        }

        // The contents are replaced in place, so the list reference given to the constructor stays
        // the one the adapter reads.
        this.mItems.clear();
        this.mItems.addAll(items);
        this.mSpanString = spanString;

        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder (View view) {
            super (view);
        }
    }

    /** 대학 선택 리스트 뷰 홀더 */
    private class UnivItemViewHolder extends ViewHolder {
        LinearLayout registUnivRowLL;
        ImageView registUnivIv;
        TextView registUnivUnivNameTv;
        TextView registUnivUnivEngNameTv;

        /**
         * Because this extends the placeholder ViewHolder, it is also an instance of that class.
         * The child views are looked up once, here.
         */
        public UnivItemViewHolder(View view) {
            super(view);
            registUnivRowLL = (LinearLayout) view.findViewById(R.id.select_univ_cell_ll);
            registUnivIv = (ImageView) view.findViewById(R.id.select_univ_iv);
            registUnivUnivNameTv = (TextView) view.findViewById(R.id.select_univ_name_tv);
            registUnivUnivEngNameTv = (TextView) view.findViewById(R.id.select_univ_eng_name_tv);
        }
    }

    /**
     * Called after the tapped row's selection has been toggled and the list refreshed.
     */
    public interface OnRegistUnivListEventListener {
        void onListItemSelected(int position, int cellType, RootItem rootItem);
    }
}
