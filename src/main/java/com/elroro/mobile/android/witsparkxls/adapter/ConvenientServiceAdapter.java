/*
 * RecyclerView adapter for the convenient-service list. Each row shows the provider's image, title
 * and description. Its list is replaced by updateItems and extended by loadItems, and a row click
 * reports the row's current position to a single listener. Ids and items are read by position from
 * the same list.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Restaurants and convenience shops (便民服务): image, name and description of each provider.
 */
public class ConvenientServiceAdapter extends CommonSearchAdapter<List<SupplyEntity>, ConvenientServiceAdapter.ViewHolder> {

    /**
     * Owned by the adapter; callers' lists are copied in, never kept.
     */
    private List<SupplyEntity> mDatas = new ArrayList<>();
    /**
     * Read at click time, so setting or replacing it after binding still takes effect.
     */
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public ConvenientServiceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void updateItems(List<SupplyEntity> datas) {
        // Replacing clears first, so a null list empties the adapter and still refreshes.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void loadItems(List<SupplyEntity> datas) {
        // A null page adds nothing and triggers no refresh.
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public String getItemsId(int position) {
        // Throws for a position outside the list, like getItem.
        return mDatas.get(position).getId();
    }

    @Override
    public SupplyEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.restaurant_service_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SupplyEntity entity = mDatas.get(position);
        holder.tvTitle.setText(entity.getTitle());
        holder.tvContent.setText(entity.getContent());
        // Rows without an image URL or with a failed load show the placeholder from the options.
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getImageUrl()),
                holder.ivImage, Utils.getOptions(R.mipmap.noimage));
        // The position is read at click time rather than captured, so it stays right after items
        // move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(v, holder.getLayoutPosition());
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvTitle;
        private TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.business_service_item_layout_iv_image);
            tvTitle = (TextView) itemView.findViewById(R.id.business_service_item_layout_tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.business_service_item_layout_tv_content);
        }
    }
}
