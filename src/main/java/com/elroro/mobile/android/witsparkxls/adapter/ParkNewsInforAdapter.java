/*
 * Fills CommonSearchAdapter's contract for park news rows. Each row shows a title, a read count, a
 * creation date and a thumbnail. The thumbnail is the first image found in the entity's content,
 * turned into a URL by Utils.getImageUrl and loaded asynchronously through Universal Image Loader.
 * updateItems copies a new list into the adapter's own list, loadItems appends to it, and row
 * clicks go to OnItemClickListener with the bound position.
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
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.util.CatchImage;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParkNewsInforAdapter extends CommonSearchAdapter<List<HallEnterpriseEntity>, ParkNewsInforAdapter.ViewHolder> {

	/**
	 * This is the adapter's own list: neither update path keeps the caller's list.
	 */
	private List<HallEnterpriseEntity> mDatas = new ArrayList<HallEnterpriseEntity>();
	private Context mContext;
	private OnItemClickListener onItemClickListener;
	private final int TAB;
	
	public ParkNewsInforAdapter(Context context, int tab) {
		TAB = tab;
		mContext = context;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void loadItems(List<HallEnterpriseEntity> datas) {
		// A null list is a no-op and sends no refresh.
		if (datas != null) {
			mDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	@Override
	public void updateItems(List<HallEnterpriseEntity> datas) {
		mDatas.clear();
		// A null list leaves the adapter empty but still refreshes.
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with no parent means the root's XML size attributes are not applied to the
		// row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.park_news_infor_item_layout, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		HallEnterpriseEntity entity = mDatas.get(position);
		holder.tvContent.setText(entity.getTitle());
		// The three parts are joined with no separators: a read time of 12 gives the browse
		// string, then "12", then the one_time string.
		holder.tvRight.setText(String.format("%s%s%s",
								mContext.getString(R.string.browse),
								entity.getReadTime(),
								mContext.getString(R.string.one_time)));
		holder.tvLeft.setText(Utils.getDateFromTimeInMillis(entity.getCreateTime()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position is captured at bind time rather than read from the holder at
					// click time.
					onItemClickListener.onClickListener(v, position);
				}
			}
		});
		
		// The URL is derived on every bind from the HTML content. The request goes to the reused
		// ImageView, with display options built from the noimage resource.
		String url = CatchImage.getFirstImage(entity.getContent());
		ImageLoader.getInstance().displayImage(Utils.getImageUrl(url), holder.ivImage, Utils.getOptions(R.mipmap.noimage));
	}

	@Override
	public String getItemsId(int position) {
		return mDatas.get(position).getId();
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
	
	/**
	 * The return type is Object, so callers cast to HallEnterpriseEntity.
	 */
	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView ivImage;
		public View root;
		public TextView tvContent,tvRight,tvLeft;
		
		public ViewHolder(View view) {
			super(view);
			ivImage = (ImageView) view.findViewById(R.id.park_news_infor_item_layout_iv_image);
			root = view.findViewById(R.id.park_news_infor_item_layout_root);
			tvContent = (TextView) view.findViewById(R.id.park_news_infor_item_layout_tv_content);
			tvRight = (TextView) view.findViewById(R.id.park_news_infor_item_layout_tv_readtime);
			tvLeft = (TextView) view.findViewById(R.id.park_news_infor_item_layout_tv_date);
		}
	}
}
