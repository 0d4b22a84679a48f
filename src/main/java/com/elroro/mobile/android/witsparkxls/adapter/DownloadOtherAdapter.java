/*
 * Lists apps for one tab in a RecyclerView and styles each row by its download status. The action
 * button installs, launches, reinstalls or resumes the download. updateItems swaps in the list and
 * clears the url-to-position index, and onBindViewHolder refills that index as each row is bound,
 * so getPositionByUrl can only locate rows already bound. Binding, button styling and open follow
 * the same rules as DownloadManagerAdapter, without its selection mode.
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

public class DownloadOtherAdapter extends RecyclerView.Adapter<DownloadOtherAdapter.ViewHolder> {
    /**
     * Fixed values 0, 1 and 2 named for the installed, updated and downloaded tabs. The
     * constructor's tab argument is stored separately in TAB.
     */
    private final int INSTALLED_TAB = 0;
    private final int UPDATED_TAB = 1;
    private final int DOWNLOADED_TAB = 2;

    /**
     * Backing rows, held by reference once updateItems has run.
     */
    private List<BaseAppEntity> mDatas = new ArrayList<>();
    /**
     * Download url to the position it was last bound at, rebuilt during binding.
     */
    private Map<String, Integer> keys = new HashMap<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private Realm mRealm = null;
    /**
     * Set once in the constructor and fixed for the adapter's lifetime.
     */
    private final int TAB;

    public DownloadOtherAdapter(Context context, Realm realm, int tab) {
        mContext = context;
        mRealm = realm;
        TAB = tab;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored. Otherwise the index is cleared first so no url keeps a position from
     * the old list.
     */
    public void updateItems(List<BaseAppEntity> items){
        if(items != null) {
            keys.clear();
            mDatas = items;
            notifyDataSetChanged();
        }
    }

    /**
     * A result of -1 means the url has not been bound since the last reset.
     */
    public int getPositionByUrl(String appDownloadUrl){
        int position = -1;
        if(keys.containsKey(appDownloadUrl)){
            position = keys.get(appDownloadUrl);
        }
        return position;
    }

    /**
     * Expects a position from 0 to size-1, because List.get throws IndexOutOfBoundsException
     * otherwise. A -1 from getPositionByUrl has to be checked before calling this.
     */
    public BaseAppEntity getItem(int position){
        return mDatas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout's root params, so match-parent params are
        // set explicitly.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.download_other_list_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(params);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        final BaseAppEntity entity = mDatas.get(position);
        // Records the row's position so getPositionByUrl can find it.
        keys.put(entity.getAppDownUrl(),position);
        holder.tvAppName.setText(entity.getAppName());
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getAppLogoUrl()),holder.ivLogo);
        holder.tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(entity);
            }
        });

        // Button styling and view visibility are settled first, and the texts below fill whichever
        // views are shown.
        updateView(holder, entity.getStatus());

        // Any status other than DLING or PAUSE shows the version line with the size in MB plus the
        // download date. For example, 10,485,760 bytes prints 10.00.
        if(entity.getStatus() != DownloadStatus.DLING.getValue() && entity.getStatus() != DownloadStatus.PAUSE.getValue()){
            String version = String.format("%s:%s  %.2f%s", mContext.getString(R.string.the_last_version), entity.getAppVersionName(), (entity.getAppSize() / 1024.0) / 1024.0, mContext.getString(R.string.MB));
            holder.tvVersion.setText(version);
            String downloadDate = String.format("%s%s  %s:%s", Utils.getDateFromTimeInMillis(entity.getDownloadTime()), mContext.getString(R.string.the_download_date),mContext.getString(R.string.the_current_version), entity.getAppVersionName());
            holder.tvDownloadDate.setText(downloadDate);
        }else{
            // Progress is downloaded MB / total MB * 100, truncated to an int. For example,
            // 3,145,728 of 6,291,456 bytes gives 3.00 / 6.00 * 100 = 50. The text caps the
            // downloaded figure at the total.
            double size = (entity.getHasDownloadSize() / 1024.0) / 1024.0;
            double appsize = (entity.getAppSize() / 1024.0) / 1024.0;
            holder.progressBar.setProgress((int)((size / appsize) * 100));
            holder.tvLoadProgress.setText(String.format("%.2fMB/%.2fMB",size > appsize ? appsize : size, appsize));
            holder.tvVersion.setText(entity.getAppDescribe());
        }
    }

    /**
     * DONE marks the stored record INSTALLED and then starts the install. INSTALLED launches the
     * app if ApkUtils finds that package at that version, and otherwise reinstalls from the local
     * file. DLING or PAUSE asks the application to start the download. Other statuses do nothing.
     */
    private void open(BaseAppEntity entity){
        if(entity.getStatus() == DownloadStatus.DONE.getValue()){
            // The record is fetched by download url, and its status is changed inside a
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
     * DLING and PAUSE share the green style and the visible progress views, differing only in the
     * button text. DONE and INSTALLED show the grey open button and the date. Other statuses leave
     * recycled views unchanged.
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
     * Looks up each row's child views once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivLogo;
        public TextView tvAppName;
        public TextView tvOpen;
        public TextView tvVersion;
        public TextView tvDownloadDate;
        public TextView tvLoadProgress;
        public ProgressBar progressBar;


        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.download_other_list_item_layout_iv_app_icon);
            tvAppName = (TextView) itemView.findViewById(R.id.download_other_list_item_layout_tv_app_name);
            tvOpen = (TextView) itemView.findViewById(R.id.download_other_list_item_layout_tv_open);
            tvVersion = (TextView) itemView.findViewById(R.id.download_other_list_item_layout_tv_version);
            tvDownloadDate = (TextView) itemView.findViewById(R.id.download_other_list_item_layout_tv_down_date);
            tvLoadProgress = (TextView) itemView.findViewById(R.id.download_other_list_item_layout_tv_down_load_progress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_other_list_item_layout_progress);
        }
    }
}
