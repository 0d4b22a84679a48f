/*
 * Shows special declarations in a searchable list built on CommonSearchAdapter, filling its hooks
 * for appending, replacing, id and item lookup by position, and a click listener. Each row shows a
 * title, type, department, a read count and a deadline. Its preview is either the first image
 * found in the HTML content or that content rendered as text. Every data change calls
 * notifyDataSetChanged, so all rows are rebound and the position captured for each row's click
 * stays current.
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
import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationEntity;
import com.elroro.mobile.android.witsparkxls.util.CatchImage;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SpecialDeclarationAdapter extends CommonSearchAdapter<List<SpecialDeclarationEntity>, SpecialDeclarationAdapter.ViewHolder> {
    private List<SpecialDeclarationEntity> mDatas;
    private final int TAB;
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public SpecialDeclarationAdapter(Context mContext, int tab) {
        mDatas = new ArrayList<>();
        TAB = tab;
        this.mContext = mContext;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends after the existing rows. Null input changes nothing and sends no notification.
     */
    @Override
    public void loadItems(List<SpecialDeclarationEntity> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list still clears and notifies, leaving the list empty.
     */
    @Override
    public void updateItems(List<SpecialDeclarationEntity> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvEndDate;
        public TextView tvType;
        public TextView tvDepartment;
        public TextView tvReadTime;
        private ImageView ivImage;


        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.special_declaration_item_layout_tv_title);
            tvContent = (TextView) view.findViewById(R.id.special_declaration_item_layout_tv_content);
            tvEndDate = (TextView) view.findViewById(R.id.special_declaration_item_layout_tv_end_date);
            tvType = (TextView) view.findViewById(R.id.special_declaration_item_layout_tv_type);
            tvDepartment = (TextView) view.findViewById(R.id.special_declaration_item_layout_tv_department);
            tvReadTime = (TextView) view.findViewById(R.id.special_declaration_item_layout_tv_readtime);
            ivImage = (ImageView) view.findViewById(R.id.special_declaration_item_layout_iv_image);
        }
    }


    /**
     * Inflated with a null root, so the layout root's own params are lost. Explicit match-parent
     * params are set in their place.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //实例化展示的view
        View v = LayoutInflater.from(mContext).inflate(R.layout.special_declaration_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        //实例化viewholder
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SpecialDeclarationEntity entity = mDatas.get(position);
        // Each branch sets both visibilities because holders are reused. Dropping either call
        // could leave a recycled row showing both the image and the text, or neither.
        String url = CatchImage.getFirstImage(entity.getContent());
        // A null url and an empty url both choose the text preview.
        if (url != null&&url.length()>0) {
            holder.tvContent.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(Utils.getImageUrl(url),
                    holder.ivImage, Utils.getOptions(R.mipmap.noimage));
        } else {
            holder.ivImage.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(Html.fromHtml(entity.getContent()));
        }
        holder.tvTitle.setText(entity.getTitle());
        // 设置阅读次数
        holder.tvReadTime.setText(String.format("%s%s%s",mContext.getString(R.string.browse),entity.getReadTime(),mContext.getString(R.string.one_time)));
        // 设置截至时间
        holder.tvEndDate.setText(String.format("%s：%s",mContext.getString(R.string.deadline_time),Utils.getDateFromTimeInMillis(entity.getEndDate())));
        holder.tvType.setText(entity.getType());
        // 设置发布部门
        holder.tvDepartment.setText(entity.getPublishDepartment());

        // The bound position is captured here. Every list change rebinds all rows, so it matches
        // the row when clicked. A null listener makes the click do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(v, position);
                }
            }
        });
    }

    /**
     * Both lookups go by position and throw for an index outside the list.
     */
    @Override
    public String getItemsId(int index) {
        return mDatas.get(index).getId();
    }

    @Override
    public Object getItem(int index) {
        return mDatas.get(index);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
