/*
 * Backs a RecyclerView of messages with its own list. updateItems replaces that list, loadItems
 * appends to it, and clear and remove shrink it; each of them then calls notifyDataSetChanged, so
 * every row is rebound. onCreateViewHolder inflates message_item_layout, and onBindViewHolder
 * fills the title, content and formatted date from the entity at that position. Only the title
 * reacts to taps. A tap passes the view and the holder's current layout position to the listener
 * set through setOnItemClickListener. That field is read at tap time, so a listener set after
 * binding still receives taps.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.MessageEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages: title, content and date. A tap on the title is reported with the title view, so the
 * listener can tell it by id.
 */
public class MessageAdapter extends CommonSearchAdapter<List<MessageEntity>, MessageAdapter.ViewHolder> {

    /**
     * Never reassigned. Items are added from the callers' lists, so changing a caller's list
     * afterwards doesn't change what is shown.
     */
    private List<MessageEntity> mDatas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public MessageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void updateItems(List<MessageEntity> datas) {
        // A null list empties the adapter and refreshes it. loadItems instead ignores null and
        // skips the refresh.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void loadItems(List<MessageEntity> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The position must be in 0..size-1, or List.remove throws IndexOutOfBoundsException.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public String getItemsId(int position) {
        return mDatas.get(position).getId();
    }

    @Override
    public MessageEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MessageEntity entity = mDatas.get(position);
        holder.tvTitle.setText(entity.getTitle());
        holder.tvContent.setText(entity.getContent());
        holder.tvDate.setText(Utils.getDateFromTimeInMillis(entity.getDate()));
        // A new listener is set on each bind, replacing the one from the item this holder showed
        // before.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition is read at tap time rather than using the bound position,
                    // so after removals the index still matches the item on screen.
                    onItemClickListener.onClickListener(v, holder.getLayoutPosition());
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.message_item_layout_tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.message_item_layout_tv_content);
            tvDate = (TextView) itemView.findViewById(R.id.message_item_layout_tv_date);
        }
    }
}
