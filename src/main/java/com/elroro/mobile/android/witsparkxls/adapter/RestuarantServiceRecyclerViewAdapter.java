/*
 * Lists restaurant services with a title, content and price, with an optional click listener that
 * receives the row view and its position. Only the two-argument constructor supplies data. It
 * keeps that list by reference, so the caller's list is what the adapter shows. With the
 * one-argument constructor there is no list, and the adapter reports zero rows.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;

import java.util.List;

public class RestuarantServiceRecyclerViewAdapter extends
        RecyclerView.Adapter<RestuarantServiceRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<RestuarantServiceEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public RestuarantServiceRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public RestuarantServiceRecyclerViewAdapter(Context context,
            List<RestuarantServiceEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Inflated with a null root, so the row has no params from the layout root, and RecyclerView's
     * layout manager supplies default ones.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.restaurant_service_item_layout, null);
        return new ViewHolder(view);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Appending an empty string turns each value into text whatever its type, so a null value
        // shows as the word null.
        RestuarantServiceEntity entity = mDatas.get(position);
        holder.mTitle.setText(entity.getTitle() + "");
        holder.mConent.setText(entity.getContent() + "");
        holder.mPrice.setText(entity.getPrice() + "");

        // Wired only when a listener is set at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, not captured at bind
                    // time, so it matches the row's place in the latest layout.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returning zero when there is no list means onBindViewHolder is never called against the
        // null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mTitle;
        private TextView mConent;
        private TextView mPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView
                    .findViewById(R.id.business_service_item_layout_iv_image);
            mTitle = (TextView) itemView
                    .findViewById(R.id.business_service_item_layout_tv_title);
            mConent = (TextView) itemView
                    .findViewById(R.id.business_service_item_layout_tv_content);
            mPrice = (TextView) itemView
                    .findViewById(R.id.business_service_item_layout_tv_price);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
