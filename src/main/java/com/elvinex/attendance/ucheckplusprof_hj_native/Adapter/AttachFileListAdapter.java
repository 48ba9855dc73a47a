/*
 * Feeds a RecyclerView from a list of AttachFileItem, showing each file name in a row and passing
 * row clicks to an optional listener. Each item's type field picks the view type,
 * onCreateViewHolder builds a matching holder, and onBindViewHolder fills it and attaches the
 * click handler. The list is held by reference, so the caller's later changes appear once the view
 * is notified.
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
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.AttachFileItem;

import java.util.ArrayList;

public class AttachFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Only view type with a real layout; items of any other type get an empty view.
     */
    public static final int ATTACH_FILE_TYPE_LIST_ROW = 0;

    private ArrayList<AttachFileItem> mItems;
    private Context mContext;
    private OnAttachFileListEventListener mListener;

    public AttachFileListAdapter(ArrayList<AttachFileItem> mItems, Context context)
    {
        this.mItems = mItems;
        this.mContext = context;
    }

    public void setOnAttachFileListEventListener(OnAttachFileListEventListener listener)
    {
        mListener = listener;
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The row is inflated with a null parent, so its XML layout params are not applied; these
        // full-width, content-height params are set on it instead.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (viewType)
        {
            case ATTACH_FILE_TYPE_LIST_ROW:
            {
                View attachFileListRowCellView = inflater.inflate(R.layout.attach_file_list_row_cell, null);
                attachFileListRowCellView.setLayoutParams(params);

                holder = new AttachFileListRowItemViewHolder(attachFileListRowCellView);
            }
            break;

            // Unknown types get a bare View inside the plain ViewHolder, so such rows show nothing
            // and are never filled in onBindViewHolder.
            default:
            {
                View defaultView = new View(mContext);

                holder = new ViewHolder(defaultView);
            }
            break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Falls back to the base value, 0, when there is no list; otherwise the item's own type
        // decides.
        int viewType = super.getItemViewType(position);

        if(mItems != null)
        {
            viewType = mItems.get(position).type;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if(mItems == null)
            return;

        if(mItems.get(position).type == ATTACH_FILE_TYPE_LIST_ROW)
        {
            if(holder instanceof AttachFileListRowItemViewHolder)
            {
                if(mItems.get(position) instanceof AttachFileItem)
                {
                    final AttachFileListRowItemViewHolder attachFileListRowItemViewHolder = (AttachFileListRowItemViewHolder)holder;
                    final AttachFileItem attachFileItem = mItems.get(position);

                    attachFileListRowItemViewHolder.attachmentFileNameTv.setText(attachFileItem.file_name);
                    // The listener is read at click time, so one set after binding still receives
                    // clicks; the position and item are the ones captured when this row was bound,
                    // and clicks do nothing while no listener is set.
                    attachFileListRowItemViewHolder.attachmentListRowLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            if(mListener != null)
                            {
                                mListener.onListItemSelected(position, attachFileItem);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * RecyclerView.ViewHolder is abstract, so this empty subclass lets the adapter create holders
     * for plain views.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    private class AttachFileListRowItemViewHolder extends ViewHolder
    {
        public LinearLayout attachmentListRowLL;
        public TextView attachmentFileNameTv;

        public AttachFileListRowItemViewHolder(View attachFileListRowCellView)
        {
            super(attachFileListRowCellView);

            // Child views are looked up once per holder so binding can reuse them.
            attachmentListRowLL = (LinearLayout)attachFileListRowCellView.findViewById(R.id.attachment_list_row_ll);
            attachmentFileNameTv = (TextView)attachFileListRowCellView.findViewById(R.id.attachment_list_file_name_tv);
        }
    }

    public interface OnAttachFileListEventListener
    {
        void onListItemSelected(final int position, final AttachFileItem attachFileItem);
    }
}
