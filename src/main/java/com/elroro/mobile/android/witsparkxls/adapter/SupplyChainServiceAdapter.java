/*
 * Shows supply-chain entries in a searchable list built on CommonSearchAdapter. Each row has a
 * title, content, a contact line and an image loaded through the shared ImageLoader. The adapter
 * owns its list: updateItems replaces it, loadItems appends, clear empties it, and getItemsId and
 * getItem read by position. Each change calls notifyDataSetChanged, so all rows are rebound and
 * the position captured for each click stays current.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SupplyChainServiceAdapter extends CommonSearchAdapter<List<SupplyEntity>, SupplyChainServiceAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    private List<SupplyEntity> mDatas;
    private Context mContext;

    public SupplyChainServiceAdapter(Context context) {
        mDatas = new ArrayList<>();
        mContext = context;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list still empties the rows and notifies.
     */
    @Override
    public void updateItems(List<SupplyEntity> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Null input changes nothing and sends no notification.
     */
    @Override
    public void loadItems(List<SupplyEntity> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public String getItemsId(int index) {
        return mDatas.get(index).getId();
    }

    @Override
    public SupplyEntity getItem(int index) {
        return mDatas.get(index);
    }

    /**
     * Gives the same result as updateItems with null.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
    /**
     * Inflated with a null root, so the layout root's own params are lost. Explicit match-parent
     * params are set in their place.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.supply_chain_service_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        //实例化viewholder
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The listener is checked at click time, so one registered after binding still receives
        // clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(v, position);
                }
            }
        });
        SupplyEntity entity = mDatas.get(position);
        viewHolder.tvTitile.setText(entity.getTitle());
        viewHolder.tvContent.setText(entity.getContent());
        // The contact line joins the label and the number with a plain colon, with no space.
        viewHolder.tvTel.setText(String.format("%s:%s",mContext.getString(R.string.contact),entity.getTel()));
        // Requested on every bind, so a recycled holder asks for this row's image. The display
        // options are built by Utils.getOptions from the noimage resource.
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getImageUrl()),
                viewHolder.ivImage, Utils.getOptions(R.mipmap.noimage));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitile;
        private TextView tvContent;
        private TextView tvTel;
        private ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitile = (TextView) itemView.findViewById(R.id.supply_chain_service_item_layout_tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.supply_chain_service_item_layout_tv_content);
            tvTel = (TextView) itemView.findViewById(R.id.supply_chain_service_item_layout_tv_tel);
            ivImage = (ImageView) itemView.findViewById(R.id.supply_chain_service_item_layout_iv_image);
        }
    }
}
