/*
 * Shows a grid of photos, with a trailing add cell while fewer than MAX_PHOTO_NUMBER photos are
 * held, and marks an upload in progress. The host appends photos with loadItem or loadItems, sets
 * uploadingPosition, passes each returned url to setUploadedItem, and calls uploadFailed to cut
 * the list back after a failure. urlsPosition maps each uploaded url to its index; setUploadedItem
 * and binding fill it, and updateItems uses it to drop photos by url. getList returns only the
 * entries no longer marked local.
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

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private Context mContext;

    /**
     * This is the upper bound on photos; once it is reached, the add cell disappears.
     */
    private final int MAX_PHOTO_NUMBER;
    private int itemHeight;

    private OnItemClickListener onItemClickListener;

    private List<CheckPhotoEntity> photos = new ArrayList<CheckPhotoEntity>();
    /**
     * Index of the photo being uploaded, or negative for none; every photo at or after it shows
     * the uploading animation.
     */
    public int uploadingPosition = -1;

    private AlbumImageLoader mAlbumImageLoader;

    /**
     * Maps each uploaded url to its list index. The index is refreshed whenever a non-local row is
     * bound, so stored indices can lag after removals until the rows rebind.
     */
    private Map<String, Integer> urlsPosition = new HashMap<String, Integer>();
    public PhotoAdapter(Context ctx, int maxPhotoNumber) {
        mContext = ctx;
        MAX_PHOTO_NUMBER = maxPhotoNumber;
        mAlbumImageLoader = new AlbumImageLoader(3, AlbumImageLoader.Type.LIFO);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    /**
     * Redraws only the uploading cell; a negative position does nothing.
     */
    public void notifyUploadingPositionChanged() {
        if (uploadingPosition >=0) {
            notifyItemChanged(uploadingPosition);
        }
    }

    public void setUploadingPosition(int pos) {
        uploadingPosition = pos;
    }

    /**
     * Example: with five photos and pos 2, photos 0 and 1 remain. uploadingPosition becomes -1
     * even when pos is out of range, and in that case no refresh is sent.
     */
    public void uploadFailed(int pos){
        try {
            if (pos>=0 && pos<photos.size()) {
                // drop the failed photo and everything after it
                while (pos < photos.size()) {
                    photos.remove(pos);
                }

                notifyDataSetChanged();
            }
            uploadingPosition = -1;
        } catch (Exception ex) {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_item_layout, null);
        return new ViewHolder(convertView);
    }

    public CheckPhotoEntity getItem(int index) {
        return photos.get(index);
    }

    /**
     * Marks the photo as uploaded and records its url. It does not refresh the view, and an
     * out-of-range index throws an exception that is swallowed.
     */
    public void setUploadedItem(int index, String url) {
        try {
            CheckPhotoEntity checkPhotoEntity = photos.get(index);
            checkPhotoEntity.setUrl(url);
            checkPhotoEntity.setLocalPhoto(false);

            urlsPosition.put(checkPhotoEntity.getUrl(), index);
        } catch (Exception ex) {

        }
    }

    /**
     * A null path is ignored. Each added path triggers a full refresh, which also moves the add
     * cell one place along.
     */
    public void loadItem(String item) {
        if (item!=null) {
            try {
                photos.add(new CheckPhotoEntity(item));
                notifyDataSetChanged();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns a new list, in order, of the photos no longer marked local; the adapter's own list
     * is not exposed.
     */
    public List<CheckPhotoEntity> getList() {
        List<CheckPhotoEntity> list = new ArrayList<CheckPhotoEntity>();
        try {
            for (CheckPhotoEntity item : photos) {
                if (!item.isLocalPhoto()) {
                    list.add(item);
                }
            }
        } catch (Exception ex) {

        }

        return list;
    }

    /**
     * With a non-empty list, removes photos whose urls are given. With null or empty, removes
     * every photo recorded in urlsPosition and clears the map. Indices are collected
     * before removal, so they refer to the list as it was.
     */
    public void updateItems(List<String> items) {
        try {
            if (items!=null && items.size()>0) {
                List<CheckPhotoEntity> removed = new ArrayList<CheckPhotoEntity>();
                for (String url : items) {
                    if (urlsPosition.containsKey(url)) {
                        int pos = urlsPosition.get(url);
                        if (pos >=0 && pos < photos.size()) {
                            removed.add(photos.get(pos));
                            urlsPosition.remove(url);
                        }
                    }
                }
                if (removed.size() > 0) {
                    photos.removeAll(removed);
                }
                // The cursor moves down by the number removed; for example, 4 with two removed
                // becomes 2. A cursor of -1 just becomes more negative and still means none.
                uploadingPosition = uploadingPosition-removed.size();
                notifyDataSetChanged();
            } else {
                List<CheckPhotoEntity> removed = new ArrayList<CheckPhotoEntity>();
                for (String url : urlsPosition.keySet()) {
                    int pos = urlsPosition.get(url);
                    if (pos >=0 && pos < photos.size()) {
                        removed.add(photos.get(pos));
                    }
                }
                urlsPosition.clear();
                if (removed.size() > 0) {
                    photos.removeAll(removed);
                }
                uploadingPosition = uploadingPosition-removed.size();
                notifyDataSetChanged();
            }
        } catch (Exception ex) {

        }
    }

    public int getUploadingPosition() {
        return uploadingPosition;
    }

    public void loadItems(List<String> items) {
        try {
            if (items!=null && items.size()>0) {
                for (String photo : items) {
                    photos.add(new CheckPhotoEntity(photo));
                }
                notifyDataSetChanged();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The add cell is the extra last position that getItemCount supplies only below the limit.
        // Example: with a limit of 9 and 3 photos there are 4 items and position 3 is the add
        // cell; with 9 photos there is no add cell.
        if (getPhotoCount() < MAX_PHOTO_NUMBER && position==getItemCount()-1) {
            viewHolder.ivImage.setImageResource(R.mipmap.add_photo);
            viewHolder.ivImage.setBackgroundResource(R.drawable.common_item_click_selector);
            viewHolder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.tvUploading.setVisibility(View.GONE);
        } else {
            // Example: with uploadingPosition 2 and five photos, positions 2, 3 and 4 animate,
            // while 0 and 1 do not.
            if(uploadingPosition >=0 && uploadingPosition<=position){
                viewHolder.tvUploading.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable)mContext.getResources().getDrawable(R.drawable.uploading_anim);
                viewHolder.tvUploading.setImageDrawable(animationDrawable);
                animationDrawable.start();
            } else {
                viewHolder.tvUploading.setVisibility(View.GONE);
            }

            CheckPhotoEntity checkPhotoEntity = photos.get(position);
            if (!checkPhotoEntity.isLocalPhoto()) {
                urlsPosition.put(checkPhotoEntity.getUrl(), position);
            }

            // Holders are shared between the add cell and photo cells, so the selector background,
            // scale type and padding are reset here.
            viewHolder.ivImage.setBackgroundResource(0);
            viewHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.ivImage.setPadding(0, 0, 0, 0);

            // A local photo loads only from an existing file; otherwise the image keeps whatever
            // the recycled view showed. An uploaded photo uses a local file if one is still
            // present and falls back to its url.
            if (checkPhotoEntity.isLocalPhoto()) {
                if (new File(checkPhotoEntity.getLocalPath()).exists()) {
                    mAlbumImageLoader.loadImage(checkPhotoEntity.getLocalPath(), viewHolder.ivImage);
                }
            } else if (checkPhotoEntity.getLocalPath().length() > 0) {
                if (new File(checkPhotoEntity.getLocalPath()).exists()) {
                    mAlbumImageLoader.loadImage(checkPhotoEntity.getLocalPath(), viewHolder.ivImage);
                } else {
                    ImageLoader.getInstance().displayImage(Utils.getImageUrl(checkPhotoEntity.getUrl()), viewHolder.ivImage);
                }
            } else {
                ImageLoader.getInstance().displayImage(Utils.getImageUrl(checkPhotoEntity.getUrl()), viewHolder.ivImage);
            }
        }

        // The position is the one captured at bind time, and the add cell gets the same listener,
        // so the receiver can recognize it by a position equal to getPhotoCount.
        viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!= null) {
                    onItemClickListener.onClickListener(v, position);
                }
            }
        });
        viewHolder.convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener!= null) {
                    // The listener's result decides whether the long press is consumed.
                    return onItemClickListener.onLongClickListener(v, position);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size() < MAX_PHOTO_NUMBER ? photos.size() + 1 : photos.size();
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Forwards to the album loader's onDestory.
     */
    public void onDestory() {
        mAlbumImageLoader.onDestory();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public EqualImageView ivImage;
        public View convertView;
        public ImageView tvUploading;

        public ViewHolder(View view) {
            super(view);
            convertView = view;
            ivImage = (EqualImageView) convertView.findViewById(R.id.take_photo_item_layout_iv_picture);
            tvUploading = (ImageView) convertView.findViewById(R.id.take_photo_item_layout_tv_uploading);
        }
    }
}
