/*
 * Adapts character entries for a RecyclerView, showing a portrait, a name and a description per
 * row. It implements the CommonSearchAdapter contract: updateItems swaps the backing list,
 * loadItems appends to it, and getItemsId and getItem look up a position. Rows are inflated
 * without a parent and given match-parent sizing, and a click handler is attached at bind time
 * only when a listener has been set.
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
import com.elroro.mobile.android.witsparkxls.entity.CharacterEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CharaterListAdapter extends CommonSearchAdapter<List<CharacterEntity>, CharaterListAdapter.ViewHolder> {

    /**
     * Backing list for every position lookup; an index outside 0 to size minus one makes ArrayList
     * throw.
     */
    private List<CharacterEntity> mDatas = new ArrayList<>();
    private Context mContext;

    public CharaterListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Rows bound while this is null get no click handler until they are bound again.
     */
    private OnItemClickListener onItemClickListener;

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void updateItems(List<CharacterEntity> items) {
        mDatas.clear();
        // Null is treated as an empty list: the old items are cleared and the view refreshed.
        if (items != null) {
            mDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void loadItems(List<CharacterEntity> items) {
        // Null input changes nothing and skips the refresh.
        if (items != null) {
            mDatas.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the XML root's layout parameters are lost, hence the explicit
        // match-parent (-1, -1) parameters below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.charater_list_item_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        view.setLayoutParams(layoutParams);
        return new CharaterListAdapter.ViewHolder(view);
    }

    @Override
    public String getItemsId(int position) {
        return mDatas.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        // Returns a CharacterEntity typed as Object, so callers must cast.
        return mDatas.get(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CharacterEntity entity = mDatas.get(position);
        // Passes the default portrait resource into the display options, where the other adapters
        // here pass noimage.
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getPortraitUrl()), holder.ivPotrait, Utils.getOptions(R.mipmap.default_portrait));
        holder.tvDecribe.setText(entity.getDescribe());
        holder.tvTitle.setText(entity.getName());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION
                    // (-1) if the item was removed before layout caught up, so the listener may
                    // receive -1.
                    onItemClickListener.onClickListener(v, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView ivPotrait;
        private TextView tvTitle;
        private TextView tvDecribe;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.charater_list_item_layout_rl_root);
            ivPotrait = (ImageView) itemView.findViewById(R.id.charater_list_item_layout_iv_potrait);
            tvTitle = (TextView) itemView.findViewById(R.id.charater_list_item_layout_tv_title);
            tvDecribe = (TextView) itemView.findViewById(R.id.charater_list_item_layout_tv_describe);
        }
    }
}
