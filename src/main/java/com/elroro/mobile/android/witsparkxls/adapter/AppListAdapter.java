/*
 * Binds a list of app entities to ranked rows showing name, description, size in megabytes,
 * download count and rating. Each row also has a download button whose text, colours and progress
 * views follow the app's download status. The list is replaced by updateItems, extended by
 * loadItems and loadItem, and read by position. During binding each row records its download URL
 * against its position in keys, so getPositionByUrl can map a download update back to a row. Taps
 * on a row or on its button both go to one OnItemClickListener, along with the tapped view and
 * position.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.view.ProperRatingBar;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvolia.dmlib.status.DownloadStatus;

/**
 * 应用列表adapter
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    /**
     * Never null, because updateItems swaps a null list for an empty one. After updateItems it is
     * the very list the caller passed in, so loadItems and loadItem append to that list.
     */
    private List<BaseAppEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Download URL mapped to the position it was last bound at. Only rows bound since the last
     * updateItems are present, and for a URL that appears on two rows the latest binding wins.
     */
    private Map<String, Integer> keys = new HashMap<>();
    private Realm mRealm;

    public AppListAdapter(Context context, Realm realm) {
        mRealm = realm;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the whole list and redraws every row. keys is cleared first because its positions
     * belong to the old list.
     */
    public void updateItems(List<BaseAppEntity> datas) {
        keys.clear();
        mDatas = datas;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page and redraws all rows; a null page changes nothing. keys is kept because
     * existing positions do not move.
     */
    public void loadItems(List<BaseAppEntity> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one entity and announces only the new last position, e.g. a list of 4 becomes 5 and
     * index 4 is reported as inserted.
     */
    public void loadItem(BaseAppEntity entity) {
        mDatas.add(entity);
        notifyItemInserted(mDatas.size() - 1);
    }

    public BaseAppEntity getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Returns -1 for a URL whose row has not been bound since the last updateItems, so callers
     * must treat -1 as not found.
     */
    public int getPositionByUrl(String appDownloadUrl) {
        int position = -1;
        if (keys.containsKey(appDownloadUrl)) {
            position = keys.get(appDownloadUrl);
        }
        return position;
    }

    /**
     * Inflating without a parent drops the item root's own layout parameters, so match-parent
     * parameters are set here instead.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_list_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BaseAppEntity entity = mDatas.get(position);
        // Recorded on every bind so that a later download update for this URL can find the row.
        keys.put(entity.getAppDownUrl(), position);
        // Rank is shown one-based: position 0 shows 1.
        holder.tvOrderNum.setText(String.valueOf(position + 1));
        holder.tvDescribe.setText(entity.getAppDescribe());
        // Bytes are converted to megabytes with two decimals, e.g. 3,145,728 / 1024 / 1024 shows
        // 3.00 followed by the MB string.
        holder.tvAppSize.setText(String.format("%.2f%s", entity.getAppSize() / 1024.00 / 1024.00, mContext.getString(R.string.MB)));
        long downCount = entity.getAppDownloads();
        String downCountStr;
        // Counts of ten thousand or more are shown in units of ten thousand with two decimals:
        // 25,000 / 10000 = 2 > 0 and shows 2.50. A count of 9,999 gives 0 and is shown whole as
        // 9999.
        if (downCount / 10000 > 0) {
            downCountStr = String.format("%.2f%s", downCount / 10000.00, mContext.getString(R.string.people_download_number_ten_thousand));
        } else {
            downCountStr = String.format("%s%s", downCount, mContext.getString(R.string.people_download_number));
        }
        holder.tvDownTimes.setText(downCountStr);
        holder.tvAppName.setText(entity.getAppName());
        int state = entity.getStatus();
        updateView(holder, state);
        // Progress is computed only while downloading or paused, the states in which updateView
        // shows the bar; e.g. 1.5 MB of 3 MB sets 50. The text caps the downloaded size at the
        // total, so 3.2 of 3.0 shows 3.00MB/3.00MB.
        if (entity.getStatus() == DownloadStatus.DLING.getValue()
                || entity.getStatus() == DownloadStatus.PAUSE.getValue()) {
            double downSize = entity.getHasDownloadSize() / 1024.00 / 1024.00;
            double totalSize = entity.getAppSize() / 1024.00 / 1024.00;
            holder.progressBar.setProgress((int) (downSize / totalSize * 100));
            holder.tvDownloadProgreess.setText(String.format("%.2fMB/%.2fMB", downSize > totalSize ? totalSize : downSize, totalSize));
        }
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getAppLogoUrl()), holder.ivAppIcon);
        holder.rbAppGrade.setRating(entity.getAppScore());
        // The row and its button report the same position, captured at bind time; the listener
        // tells them apart by the view it receives.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(v, position);
                }
            }
        });
        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(v, position);
                }
            }
        });
    }

    /**
     * Looks up each child view once per inflated row, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView tvOrderNum;
        public ImageView ivAppIcon;
        public TextView tvAppName;
        public ProperRatingBar rbAppGrade;
        public TextView tvDownTimes;
        public TextView tvAppSize;
        public TextView tvDescribe;
        public TextView tvDownload;
        public ProgressBar progressBar;
        public TextView tvDownloadProgreess;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.app_list_item_layout_ll_root);
            tvOrderNum = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_top_num);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.app_list_item_layout_iv_app_icon);
            tvAppName = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_app_name);
            rbAppGrade = (ProperRatingBar) itemView.findViewById(R.id.app_list_item_layout_rb_app_grade);
            tvDownTimes = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_down_time);
            tvAppSize = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_app_size);
            tvDescribe = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_describe);
            tvDownload = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_download);
            progressBar = (ProgressBar) itemView.findViewById(R.id.app_list_item_layout_progress);
            tvDownloadProgreess = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_down_load_progress);
        }
    }

    /**
     * Sets the button text and colours, and swaps between the info views (rating, download count,
     * size) and the progress views by status. Not started, failed, done and installed show the
     * info views; downloading and paused show the progress views. INVISIBLE rather than GONE keeps
     * each hidden view's space in the layout. A status that matches no branch leaves the holder as
     * its last binding left it.
     */
    public void updateView(ViewHolder holder, int state) {
        if (state == DownloadStatus.NONE.getValue()) {
            holder.tvDownload.setText(mContext.getString(R.string.install));
            holder.tvDownload.setBackgroundResource(R.drawable.border_light_green_selector);
            holder.tvDownload.setTextColor(mContext.getResources().getColor(R.color.lightGreen));
            holder.rbAppGrade.setVisibility(View.VISIBLE);
            holder.tvDownTimes.setVisibility(View.VISIBLE);
            holder.tvAppSize.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.tvDownloadProgreess.setVisibility(View.INVISIBLE);
        } else if (state == DownloadStatus.DLING.getValue()) {
            holder.tvDownload.setText(mContext.getString(R.string.loading));
            holder.tvDownload.setBackgroundResource(R.drawable.border_light_green_selector);
            holder.tvDownload.setTextColor(mContext.getResources().getColor(R.color.lightGreen));
            holder.rbAppGrade.setVisibility(View.INVISIBLE);
            holder.tvDownTimes.setVisibility(View.INVISIBLE);
            holder.tvAppSize.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvDownloadProgreess.setVisibility(View.VISIBLE);
        } else if (state == DownloadStatus.PAUSE.getValue()) {
            holder.tvDownload.setText(mContext.getString(R.string.pausing));
            holder.tvDownload.setBackgroundResource(R.drawable.border_light_green_selector);
            holder.tvDownload.setTextColor(mContext.getResources().getColor(R.color.lightGreen));
            holder.rbAppGrade.setVisibility(View.INVISIBLE);
            holder.tvDownTimes.setVisibility(View.INVISIBLE);
            holder.tvAppSize.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvDownloadProgreess.setVisibility(View.VISIBLE);
        } else if (state == DownloadStatus.ERROR.getValue()) {
            holder.tvDownload.setBackgroundResource(R.drawable.border_light_green_selector);
            holder.tvDownload.setTextColor(mContext.getResources().getColor(R.color.lightGreen));
            holder.tvDownload.setText(mContext.getString(R.string.download_failed));
            holder.rbAppGrade.setVisibility(View.VISIBLE);
            holder.tvDownTimes.setVisibility(View.VISIBLE);
            holder.tvAppSize.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.tvDownloadProgreess.setVisibility(View.INVISIBLE);
        } else if (state == DownloadStatus.DONE.getValue() || state == DownloadStatus.INSTALLED.getValue()) {
            holder.tvDownload.setText(mContext.getString(R.string.open));
            holder.tvDownload.setBackgroundResource(R.drawable.border_gray_selector);
            holder.tvDownload.setTextColor(mContext.getResources().getColor(R.color.darkGrey));
            holder.rbAppGrade.setVisibility(View.VISIBLE);
            holder.tvDownTimes.setVisibility(View.VISIBLE);
            holder.tvAppSize.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.tvDownloadProgreess.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
