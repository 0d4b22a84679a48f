/*
 * Shows downloaded and downloading apps in a RecyclerView and offers an edit mode in which rows
 * can be ticked for deletion. updateItems replaces the backing list and clears the url-to-position
 * index. onBindViewHolder then refills that index one row at a time as rows are bound, so
 * getPositionByUrl only finds rows bound since the last reset. Ticked rows are kept in a
 * position-to-url map that the checkbox, the row click and cancelOrSelectedAll all change. Each
 * change rewrites the caller's delete label through showSelectedCount. The open button acts on the
 * row's download status: install, launch, reinstall or resume the download.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;
import com.elroro.mobile.android.witsparkxls.util.ApkUtils;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvolia.dmlib.status.DownloadStatus;

public class DownloadManagerAdapter extends RecyclerView.Adapter<DownloadManagerAdapter.ViewHolder> {

    /**
     * Rows in display order, replaced by reference in updateItems.
     */
    private List<BaseAppEntity> mDatas = new ArrayList<>();
    /**
     * Maps an app's download url to the adapter position it was last bound at. It is filled in
     * onBindViewHolder and emptied whenever the list or the selection is reset.
     */
    private Map<String, Integer> keys = new HashMap<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Used only by open, to mark a finished download as installed in the database.
     */
    private Realm mRealm = null;
    /**
     * When true, each row shows its checkbox and a row click toggles the tick instead of doing
     * nothing.
     */
    private boolean isEditModel = false;
    //选中的Items
    private Map<Integer, String> mSelectedItems = new HashMap<>();
    /**
     * Label whose text showSelectedCount rewrites with the number of ticked rows.
     */
    private TextView tvDelete;

    public DownloadManagerAdapter(Context context, Realm realm, TextView tvDelete) {
        mContext = context;
        mRealm = realm;
        this.tvDelete = tvDelete;
    }

    /**
     * If the tick count equals the item count, every tick is cleared. Otherwise every position
     * from 0 to size-1 is put with its url, overwriting existing entries, so with 5 rows and 2
     * ticked the result is 5 ticked. The label and all rows are then refreshed so the checkboxes
     * redraw.
     */
    public void cancelOrSelectedAll(){
        if(mSelectedItems.size() == getItemCount()){
            mSelectedItems.clear();
        }else{
            for(int i = 0; i < mDatas.size(); i++){
                BaseAppEntity entity = mDatas.get(i);
                mSelectedItems.put(i, entity.getAppDownUrl());
            }
        }
        showSelectedCount();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the adapter's selection
     * directly.
     */
    public Map<Integer, String> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Drops both the position index and the selection, then rebinds every row so the index is
     * rebuilt from the current list.
     */
    public void deletedItems(){
        keys.clear();
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the new list is kept by
     * reference and the index is reset before the rebind fills it again.
     */
    public void updateItems(List<BaseAppEntity> items){
        if(items != null) {
            keys.clear();
            mDatas = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Gives -1 when the url has no bound row yet, for example right after updateItems and before
     * the RecyclerView rebinds.
     */
    public int getPositionByUrl(String appDownloadUrl){
        int position = -1;
        if(keys.containsKey(appDownloadUrl)){
            position = keys.get(appDownloadUrl);
        }
        return position;
    }

    /**
     * Switching mode either way drops all ticks, so the label falls back to the bare delete string
     * and every row rebinds with its checkbox shown or hidden.
     */
    public void setEditModel(boolean isOpenEditModel){
        mSelectedItems.clear();
        isEditModel = isOpenEditModel;
        showSelectedCount();
        notifyDataSetChanged();
    }

    /**
     * With 3 ticked, the delete label reads the delete string followed by (3). At 0 the count is
     * dropped.
     */
    private void showSelectedCount() {
        int selectedCount = mSelectedItems.size();
        tvDelete.setText(selectedCount > 0 ? String.format("%s(%d)", mContext.getString(R.string.delete), selectedCount) : mContext.getString(R.string.delete));
    }

    public boolean isEditModel() {
        return isEditModel;
    }

    /**
     * Any position outside 0 to size-1, including -1 from getPositionByUrl, gives null instead of
     * throwing.
     */
    public BaseAppEntity getItem(int position){
        return (position >= 0 && position < mDatas.size()) ? mDatas.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout's root params, so match-parent params are
        // set explicitly before the holder is made.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.download_manager_list_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(params);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        final BaseAppEntity entity = mDatas.get(position);
        // Records where this url is shown so getPositionByUrl can locate the row later.
        keys.put(entity.getAppDownUrl(),position);
        holder.tvAppName.setText(entity.getAppName());
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getAppLogoUrl()),holder.ivLogo);
        holder.cbSelected.setVisibility(isEditModel ? View.VISIBLE : View.GONE);
        // The tick comes from whether this row's url is among the selected values.
        holder.cbSelected.setChecked(mSelectedItems.containsValue(entity.getAppDownUrl()));
        holder.tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               open(entity);
            }
        });

        // Sets the button text and colours and chooses between date and progress views before the
        // texts below are filled.
        updateView(holder, entity.getStatus());

        // Any status other than DLING or PAUSE shows the version line with the size in MB and the
        // download date. For example, 5,242,880 bytes / 1024 / 1024 prints 5.00.
        if(entity.getStatus() != DownloadStatus.DLING.getValue() && entity.getStatus() != DownloadStatus.PAUSE.getValue()){
            String version = String.format("%s:%s  %.2f%s", mContext.getString(R.string.the_last_version), entity.getAppVersionName(), (entity.getAppSize() / 1024.0) / 1024.0, mContext.getString(R.string.MB));
            holder.tvVersion.setText(version);
            String downloadDate = String.format("%s%s  %s:%s", Utils.getDateFromTimeInMillis(entity.getDownloadTime()), mContext.getString(R.string.the_download_date),mContext.getString(R.string.the_current_version), entity.getAppVersionName());
            holder.tvDownloadDate.setText(downloadDate);
        }else{
            // Both sizes are converted from bytes to MB, and progress is the downloaded share as a
            // whole percent. For example, 1,048,576 of 4,194,304 bytes gives 1.00 / 4.00 * 100 =
            // 25. The shown downloaded figure is capped at the total, so 4.5 of 4 reads
            // 4.00MB/4.00MB.
            double size = (entity.getHasDownloadSize() / 1024.0) / 1024.0;
            double appsize = (entity.getAppSize() / 1024.0) / 1024.0;
            holder.progressBar.setProgress((int)((size / appsize) * 100));
            holder.tvLoadProgress.setText(String.format("%.2fMB/%.2fMB", size > appsize ? appsize : size, appsize));
            holder.tvVersion.setText(entity.getAppDescribe());
        }

        // Long clicks are passed to the listener with the bound position. Without a listener, the
        // event is not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return onItemClickListener != null ? onItemClickListener.onLongClickListener(view, position) : false;
            }
        });

        // Toggles by position key: an unticked position is stored with its url, and a ticked one
        // is removed. Only the label is refreshed, not the list.
        holder.cbSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = !mSelectedItems.containsKey(position);
                holder.cbSelected.setChecked(isChecked);
                if(isChecked){
                    mSelectedItems.put(position, entity.getAppDownUrl());
                }else{
                    mSelectedItems.remove(position);
                }
                showSelectedCount();
            }
        });

        // Outside edit mode a row click does nothing. In edit mode it toggles the tick exactly as
        // the checkbox does.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEditModel) {
                    boolean isChecked = !mSelectedItems.containsKey(position);
                    holder.cbSelected.setChecked(isChecked);
                    if (isChecked) {
                        mSelectedItems.put(position, entity.getAppDownUrl());
                    } else {
                        mSelectedItems.remove(position);
                    }
                    showSelectedCount();
                }
            }
        });
    }

    /**
     * Acts on the status captured when the row was bound. DONE marks the stored record INSTALLED
     * and then starts the install. INSTALLED launches the app if ApkUtils finds that package at
     * that version, and otherwise installs again from the local file. DLING or PAUSE hands the
     * entity to the application to start the download. Any other status does nothing.
     */
    private void open(BaseAppEntity entity){
        if(entity.getStatus() == DownloadStatus.DONE.getValue()){
            // The database copy is looked up by download url, and its status is changed inside a
            // transaction because Realm requires writes to run in one.
            BaseAppEntity dbEntity = mRealm.where(BaseAppEntity.class).equalTo("appDownUrl", entity.getAppDownUrl()).findFirst();
            mRealm.beginTransaction();
            dbEntity.setStatus(DownloadStatus.INSTALLED.getValue());
            mRealm.commitTransaction();
            ApkUtils.installApk(mContext, entity.getLocalPath());
        }else if(entity.getStatus() == DownloadStatus.INSTALLED.getValue()){
            if(ApkUtils.checkApkExist(mContext, entity.getPackgeName(), entity.getAppVersion())){
                //启动app
                ApkUtils.startApp(mContext, entity.getPackgeName());
            }else{
                //重新安装
                ApkUtils.installApk(mContext, entity.getLocalPath());
            }
        }else if(entity.getStatus() == DownloadStatus.DLING.getValue() || entity.getStatus() == DownloadStatus.PAUSE.getValue()){
            //开始下载
            WitsParkApplication.getInstance().startDownloadApp(entity);
        }
    }

    /**
     * DLING and PAUSE differ only in the button text and both show progress. DONE and INSTALLED
     * show the open label with the date. Any other status leaves the recycled views as they were
     * last set.
     */
    public void updateView(ViewHolder holder, int status){
        if(status == DownloadStatus.DLING.getValue()){
            holder.tvOpen.setText(mContext.getString(R.string.loading));
            holder.tvOpen.setBackgroundResource(R.drawable.border_light_green_selector);
            holder.tvOpen.setTextColor(mContext.getResources().getColor(R.color.lightGreen));
            holder.tvDownloadDate.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvLoadProgress.setVisibility(View.VISIBLE);
        }else if(status == DownloadStatus.PAUSE.getValue()){
            holder.tvOpen.setText(mContext.getString(R.string.pausing));
            holder.tvOpen.setBackgroundResource(R.drawable.border_light_green_selector);
            holder.tvOpen.setTextColor(mContext.getResources().getColor(R.color.lightGreen));
            holder.tvDownloadDate.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.tvLoadProgress.setVisibility(View.VISIBLE);
        }else if(status == DownloadStatus.DONE.getValue() || status == DownloadStatus.INSTALLED.getValue()){
            holder.tvOpen.setText(mContext.getString(R.string.open));
            holder.tvOpen.setBackgroundResource(R.drawable.border_gray_selector);
            holder.tvOpen.setTextColor(mContext.getResources().getColor(R.color.darkGrey));
            holder.tvDownloadDate.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.tvLoadProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the row's child views once per created row so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivLogo;
        public TextView tvAppName;
        public TextView tvOpen;
        public TextView tvVersion;
        public TextView tvDownloadDate;
        public TextView tvLoadProgress;
        public ProgressBar progressBar;
        private CheckBox cbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.download_mananger_list_item_layout_iv_app_icon);
            tvAppName = (TextView) itemView.findViewById(R.id.download_mananger_list_item_layout_tv_app_name);
            tvOpen = (TextView) itemView.findViewById(R.id.download_mananger_list_item_layout_tv_open);
            tvVersion = (TextView) itemView.findViewById(R.id.download_mananger_list_item_layout_tv_version);
            tvDownloadDate = (TextView) itemView.findViewById(R.id.download_mananger_list_item_layout_tv_down_date);
            tvLoadProgress = (TextView) itemView.findViewById(R.id.download_mananger_list_item_layout_tv_down_load_progress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_mananger_list_item_layout_progress);
            cbSelected = (CheckBox) itemView.findViewById(R.id.download_mananger_list_item_layout_cb_selected);
        }
    }
}
