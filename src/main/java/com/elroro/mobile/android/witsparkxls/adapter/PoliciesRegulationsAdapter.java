/*
 * Shows a list of HallEnterpriseEntity items, each with a title, its HTML content rendered as
 * styled text, and the first image found in that content. The items live in an adapter-owned list:
 * updateItems replaces its contents and loadItems appends to them, and both redraw the whole list.
 * getItemsId and getItem look up an entry by the same adapter position the rows are bound with. A
 * row click is passed to the registered listener together with that position.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.util.CatchImage;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PoliciesRegulationsAdapter
		extends CommonSearchAdapter<List<HallEnterpriseEntity>, PoliciesRegulationsAdapter.ViewHolder> {

	private Context mContext;
	/**
	 * The adapter owns this list. Callers' lists are only copied into it with addAll and never
	 * kept.
	 */
	private List<HallEnterpriseEntity> mDatas = new ArrayList<>();
	private OnItemClickListener onItemClickListener;

	public PoliciesRegulationsAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public void updateItems(List<HallEnterpriseEntity> hallEntities) {
		// The list is cleared before the null check, so passing null empties the list and shows no
		// rows.
		this.mDatas.clear();
		if (hallEntities != null) {
			this.mDatas.addAll(hallEntities);
		}
		notifyDataSetChanged();
	}

	@Override
	public void loadItems(List<HallEnterpriseEntity> hallEntities) {
		// A null page leaves the list as it was and skips the redraw.
		if (hallEntities != null) {
			this.mDatas.addAll(hallEntities);
			notifyDataSetChanged();
		}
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
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_action_item_layout, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final HallEnterpriseEntity entity = mDatas.get(position);
		holder.tvContent.setText(Html.fromHtml(entity.getContent()));
		holder.tvTitle.setText(entity.getTitle());
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position given is the one captured when this row was last bound, and it
					// is the same index that getItem and getItemsId take.
					onItemClickListener.onClickListener(v, position);
				}
			}
		});
		// 获取内容中的图片（第一张）
		String imgUrl = CatchImage.getFirstImage(entity.getContent());
		// The image address is the first image in the entity's HTML content, resolved through
		// Utils.getImageUrl. The noimage placeholder comes from the options passed here.
		ImageLoader.getInstance().displayImage(Utils.getImageUrl(imgUrl), holder.ivImage,
				Utils.getOptions(R.mipmap.noimage));

	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private View root;
		public TextView tvTitle;
		private ImageView ivImage;
		public TextView tvContent;
		private View vLine;

		public ViewHolder(View itemView) {
			super(itemView);
			root = itemView.findViewById(R.id.home_action_item_layout_root);
			tvTitle = (TextView) itemView.findViewById(R.id.home_action_item_layout_tv_title);
			ivImage = (ImageView) itemView.findViewById(R.id.home_action_item_layout_iv_image);
			tvContent = (TextView) itemView.findViewById(R.id.home_action_item_layout_tv_content);
			vLine = itemView.findViewById(R.id.home_action_item_layout_v_line);
		}

	}

}
