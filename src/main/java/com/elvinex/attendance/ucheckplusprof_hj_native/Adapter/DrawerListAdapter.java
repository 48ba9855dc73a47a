/*
 * Shows drawer menu entries in a RecyclerView, one text row per ItemDrawerMenuItem whose type
 * field is 1, and forwards row taps to a listener that may be unset. As in the student list
 * adapter, onCreateViewHolder inflates the row layout only for that type and gives any other type
 * a blank view that binding skips.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.ItemDrawerMenuItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;

import java.util.ArrayList;

public class DrawerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Menu items must carry type 1 to be inflated and bound as drawer rows.
     */
    public static final int ITEM_ROW_TYPE = 1;

    /**
     * The list reference is kept as passed, so counts and tap lookups read the caller's list.
     */
    private ArrayList<RootItem> mItems;
    private Context mContext;

    private OnDrawerListEventListener mListener;
    public interface OnDrawerListEventListener{
        // 셀 클릭 시 호출
        void onListItemSelected(int position, int viewType, RootItem item);
    }

    public void setOnDrawerListEventListener(OnDrawerListEventListener listener){
        mListener = listener;
    }

    public DrawerListAdapter(ArrayList<RootItem> items, Context context) {
        // 생성자
        this.mItems = items;
        this.mContext = context;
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
        // Set explicitly because inflating with a null parent drops the layout's own width and
        // height parameters.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view;
        switch (viewType) {
            case ITEM_ROW_TYPE: { // 메뉴 항목 타입

                view = inflater.inflate(R.layout.drawer_item_cell, null);
                view.setLayoutParams(llParam);
                return new ItemViewHolder(view);
            }
        }
        // Items of any type other than 1 get this empty view, and onBindViewHolder leaves it
        // blank.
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

        if (viewType == ITEM_ROW_TYPE && holder instanceof ItemViewHolder) {
            // Type 1 alone is not enough; the item must also be an ItemDrawerMenuItem before its
            // name is read.
            if (mItems.get(position) instanceof ItemDrawerMenuItem) {
                ItemDrawerMenuItem singleItem = (ItemDrawerMenuItem) mItems.get(position);

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.itemNameTv.setText(singleItem.itemName);

                // 리스너 지정
                itemViewHolder.itemRowLL.setOnClickListener(new View.OnClickListener() {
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

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Caches the row container and name text view so each bind only sets the text and click
     * handler.
     */
    private class ItemViewHolder extends ViewHolder {

        LinearLayout itemRowLL;
        TextView itemNameTv;

        public ItemViewHolder(View v) {
            super(v);

            itemRowLL = (LinearLayout) v.findViewById(R.id.item_row_ll);
            itemNameTv = (TextView) v.findViewById(R.id.item_name_tv);
        }
    }
}
