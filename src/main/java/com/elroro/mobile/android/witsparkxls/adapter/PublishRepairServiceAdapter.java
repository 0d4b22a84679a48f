/*
 * Backs a photo grid for picking and uploading pictures. A photo enters as a local path through
 * loadItem or loadItems, and setUploadedItem later stores its remote URL and marks it as no longer
 * local. While fewer than MAX_PHOTO_NUMBER photos are held, one extra "add photo" cell follows
 * them. uploadingPosition marks where uploading begins, and every photo from that index on shows
 * an animated indicator until uploadFailed resets it. getList returns only the uploaded photos,
 * and onDestory releases the album image loader.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alderen.mobile.android.lib.album.AlbumImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.view.EqualImageView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.CheckPhotoEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishRepairServiceAdapter extends RecyclerView.Adapter<PublishRepairServiceAdapter.ViewHolder> {

	private Context mContext;

	private List<CheckPhotoEntity> photos = new ArrayList<>();
	private OnItemClickListener onItemClickListener;
	/**
	 * -1 means nothing is uploading. A value n marks photo n and every later photo as uploading.
	 * For example, with 4 photos and a value of 2, positions 2 and 3 show the animation.
	 */
	public int uploadingPosition = -1;
	/**
	 * Maps an uploaded photo's URL to its grid position. It is filled by setUploadedItem and again
	 * whenever an uploaded photo is bound.
	 */
	private Map<String, Integer> urlsPosition = new HashMap<>();
	private AlbumImageLoader mAlbumImageLoader;
	private int itemHeight;
	/**
	 * The most photos allowed. Once this many are held, the add cell is no longer counted or
	 * drawn.
	 */
	private final int MAX_PHOTO_NUMBER;

	public PublishRepairServiceAdapter(Context context, int maxPhotoNumber) {
		this.mContext = context;
		this.MAX_PHOTO_NUMBER = maxPhotoNumber;
		// One loader is made per adapter and is used only for local files. It is released through
		// onDestory.
		mAlbumImageLoader = new AlbumImageLoader(3, AlbumImageLoader.Type.LIFO);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Redraws only the single row at uploadingPosition, and does nothing while it is -1.
	 */
	public void notifyUploadingPositionChanged() {
		if (uploadingPosition >= 0) {
			notifyItemChanged(uploadingPosition);
		}

	}

	/**
	 * This does not redraw anything. Call notifyUploadingPositionChanged or a notify method
	 * afterwards to show the change.
	 */
	public void setUploadingPosition(int position) {
		this.uploadingPosition = position;

	}

	public void uploadFailed(int position) {
		try {
			if (position >= 0 && position < photos.size()) {
				// The index is not incremented because each remove shifts the next photo down into
				// slot i. For example, with 5 photos and position 2, indices 2, 3 and 4 are
				// removed, leaving 2 photos.
				for (int i = position; i < photos.size();) {
					photos.remove(i);
				}
				this.notifyDataSetChanged();
			}
			// Runs even when position is out of range, so any failure report clears the uploading
			// state.
			uploadingPosition = -1;
		} catch (Exception e) {
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_item_layout, null);
		return new ViewHolder(convertView);
	}

	public CheckPhotoEntity getItem(int position) {
		return photos.get(position);
	}

	/**
	 * Updates the entity in place without redrawing. An invalid position throws, and that
	 * exception is swallowed here.
	 */
	public void setUploadedItem(int position, String path) {
		try {
			CheckPhotoEntity entity = photos.get(position);
			entity.setUrl(path);
			entity.setLocalPhoto(false);
			urlsPosition.put(entity.getUrl(), position);
		} catch (Exception e) {
		}

	}

	public void loadItem(String entity) {
		try {
			// A null path is ignored and causes no redraw.
			if (entity != null) {
				photos.add(new CheckPhotoEntity(entity));
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}

	}

	public List<CheckPhotoEntity> getList() {
		// Builds a new list on each call, holding only photos whose isLocalPhoto is false, in grid
		// order.
		List<CheckPhotoEntity> list = new ArrayList<>();
		try {
			for (CheckPhotoEntity entity : photos) {
				if (!entity.isLocalPhoto()) {
					list.add(entity);
				}
			}
		} catch (Exception e) {
		}

		return list;
	}

	public List<CheckPhotoEntity> getPhotos() {
		// Returns the live list. Changing it bypasses the notify calls that the other mutators
		// make.
		return photos;
	}

	public void updateItems(List<CheckPhotoEntity> removes) {
		// This empties the list currently held, unless the argument is that same list. A non-empty
		// argument then becomes the adapter's list itself, not a copy.
		if (removes != photos) {
			photos.clear();
		}
		// A null or empty argument leaves the cleared list in place, so only the add cell is shown
		// when MAX_PHOTO_NUMBER is above zero.
		if (removes != null && removes.size() > 0) {
			photos = removes;
		}
		notifyDataSetChanged();
	}

	public int getUploadingPosition() {
		return uploadingPosition;
	}

	public void loadItems(List<String> removes) {
		try {
			// Each path becomes a new local entity appended at the end. A null or empty list
			// changes nothing and causes no redraw.
			if (removes != null && removes.size() > 0) {
				for (String path : removes) {
					photos.add(new CheckPhotoEntity(path));
				}
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// The add cell is the last position, and only while below the limit. For example, with a
		// limit of 9 and 3 photos, the count is 4 and position 3 is the add cell. With 9 photos
		// there is no add cell.
		if (getPhotoCount() < MAX_PHOTO_NUMBER && position == getItemCount() - 1) {
			holder.ivImage.setImageResource(R.mipmap.add_photo);
			holder.ivImage.setBackgroundResource(R.drawable.common_item_click_selector);
			holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tvUploading.setVisibility(View.GONE);
		} else {
			if (uploadingPosition >= 0 && uploadingPosition <= position) {
				holder.tvUploading.setVisibility(View.VISIBLE);
				// Each bind makes and starts its own animation instance for this row.
				AnimationDrawable build = (AnimationDrawable) mContext.getResources()
						.getDrawable(R.drawable.uploading_anim);
				holder.tvUploading.setImageDrawable(build);
				build.start();
			} else {
				holder.tvUploading.setVisibility(View.GONE);
			}

			CheckPhotoEntity entity = photos.get(position);
			if (!entity.isLocalPhoto()) {
				urlsPosition.put(entity.getUrl(), position);
			}

			// A recycled holder may have shown the add cell before, so its background, scale type
			// and padding are reset here.
			holder.ivImage.setBackgroundResource(0);
			holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.ivImage.setPadding(0, 0, 0, 0);

			if (entity.isLocalPhoto()) {
				File file = new File(entity.getLocalPath());
				if (file.exists()) {
					mAlbumImageLoader.loadImage(entity.getLocalPath(), holder.ivImage);
				}
			} else {
				// An uploaded photo still prefers its local file when the path is non-empty and
				// the file exists. Otherwise it loads the remote URL.
				if (entity.getLocalPath().length() > 0 && new File(entity.getLocalPath()).exists()) {
					mAlbumImageLoader.loadImage(entity.getLocalPath(), holder.ivImage);
				} else {
					ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getUrl()), holder.ivImage);
				}
			}

		}
		// These listeners are set on every cell, including the add cell. Below the limit, the add
		// cell's position equals getPhotoCount(), which lets a listener tell it apart from a
		// photo.
		holder.convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onClickListener(v, position);
				}
			}
		});

		holder.convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (onItemClickListener != null) {
					return onItemClickListener.onLongClickListener(v, position);
				}
				// With no listener the long press is not consumed, so normal handling continues.
				return false;
			}
		});

	}

	@Override
	public int getItemCount() {
		// One more than the photo count while below the limit, to make room for the add cell.
		return (photos.size() < MAX_PHOTO_NUMBER ? photos.size() + 1 : photos.size());
	}

	public int getPhotoCount() {
		return photos.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public View convertView;
		public EqualImageView ivImage;
		public ImageView tvUploading;

		public ViewHolder(View itemView) {
			super(itemView);
			convertView = itemView;
			ivImage = (EqualImageView) convertView.findViewById(R.id.take_photo_item_layout_iv_picture);
			tvUploading = ((ImageView) convertView.findViewById(R.id.take_photo_item_layout_tv_uploading));
		}

	}

	public int getItemHeight() {
		return itemHeight;
	}

	/**
	 * Forwards to the album loader.
	 */
	public void onDestory() {
		mAlbumImageLoader.onDestory();
	}

}
