/*
 * Binds hall enterprise entries to recycler rows. The body of each row depends on how many images
 * the HTML content contains: text only, one large image, or a row of thumbnails. Below it the row
 * shows the title, the read count with a browse suffix, the source and a formatted creation time.
 * The adapter owns its list, which updateItems replaces and loadItems extends, and it passes row
 * taps to the registered listener with the position from bind time.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.util.CatchImage;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HallEnterpriseAdapter extends CommonSearchAdapter<List<HallEnterpriseEntity>, HallEnterpriseAdapter.ViewHolder> {
    private List<HallEnterpriseEntity> mDatas = new ArrayList<>();
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvRight;
        public TextView tvMid;
        public TextView tvLeft;
        public ImageView ivOneImage;
        /**
         * Its children are filled in order for content with several images; each child must be an
         * ImageView, or the cast in onBindViewHolder throws ClassCastException.
         */
        public LinearLayout llImagePanel;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.hall_enterprise_item_layout_root);
            tvTitle = (TextView) itemView.findViewById(R.id.hall_enterprise_item_layout_tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.hall_enterprise_item_layout_tv_content);
            tvRight = (TextView) itemView.findViewById(R.id.hall_enterprise_item_layout_tv_right);
            tvLeft= (TextView) itemView.findViewById(R.id.hall_enterprise_item_layout_tv_left);
            tvMid= (TextView) itemView.findViewById(R.id.hall_enterprise_item_layout_tv_mid);
            ivOneImage = (ImageView) itemView.findViewById(R.id.hall_enterprise_item_layout_iv_one_image);
            llImagePanel = (LinearLayout) itemView.findViewById(R.id.hall_enterprise_item_layout_ll_image_panel);
        }
    }

    private Context mContext;
    private final int TAB;

    public HallEnterpriseAdapter(Context context, int TAB) {
        this.TAB = TAB;
        mContext = context;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void loadItems(List<HallEnterpriseEntity> datas) {
        // A null page leaves the list and the rows untouched.
        if (datas == null) return;
        mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public void updateItems(List<HallEnterpriseEntity> datas) {
        // The list is cleared first, so null empties it.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent and no layout params are set here, so its size
        // comes from the defaults the RecyclerView assigns when it attaches the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.enterprise_item_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HallEnterpriseEntity entity = mDatas.get(position);

        // The HTML text is set even when the branches below hide this view, because only the image
        // count decides which view is visible.
        holder.tvContent.setText(Html.fromHtml(entity.getContent()));
        // Image sources come from the same HTML; a null result and an empty result both count as
        // no images.
        List<String> imgs = CatchImage.getImages(entity.getContent());
        if (imgs == null || imgs.size() == 0) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.ivOneImage.setVisibility(View.GONE);
            holder.llImagePanel.setVisibility(View.GONE);
        } else if (imgs.size() == 1) {
            // Each branch sets the visibility of all three views, because holders are reused
            // across rows with different image counts.
            holder.tvContent.setVisibility(View.GONE);
            holder.ivOneImage.setVisibility(View.VISIBLE);
            holder.llImagePanel.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(Utils.getImageUrl(imgs.get(0)), holder.ivOneImage, Utils.getOptions(R.mipmap.noimage));
        } else {
            holder.tvContent.setVisibility(View.GONE);
            holder.ivOneImage.setVisibility(View.GONE);
            holder.llImagePanel.setVisibility(View.VISIBLE);
            // Fills thumbnails in child order: with two images and three children, children 0 and
            // 1 load images and child 2 is INVISIBLE, so it keeps its space in the row; images
            // beyond the child count are not shown.
            for (int i = 0; i < holder.llImagePanel.getChildCount(); i++) {
                ImageView iv = (ImageView) holder.llImagePanel.getChildAt(i);
                if (imgs.size() > i) {
                    iv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Utils.getImageUrl(imgs.get(i)), iv, Utils.getOptions(R.mipmap.noimage));
                } else {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.tvTitle.setText(entity.getTitle());
        // The read count is joined directly to the browse-time label, with no separator added
        // here.
        holder.tvRight.setText(entity.getReadTime()+mContext.getString(R.string.browse_time));

        holder.tvLeft.setText(entity.getSource());
        // An empty source hides the view, so no blank space is left for it.
        holder.tvLeft.setVisibility(entity.getSource().length()==0?View.GONE:View.VISIBLE);
        holder.tvMid.setText(Utils.dealTime(entity.getCreateTime()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(v, position);
                }
            }
        });
    }

    @Override
    public String getItemsId(int position) {
        return mDatas.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
