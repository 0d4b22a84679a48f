package com.elroro.mobile.android.witsparkxls.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 版本更新窗口: the new version and its size, a download button and, once the download runs,
 * its progress. The size of the new version is in MB; the download reports bytes.
 */
public class UpdateDialog extends Dialog {

    private View contentView = LayoutInflater.from(getContext()).inflate(R.layout.update_dialog_layout, null);
    private ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.update_dialog_layout_progress);
    private TextView tvProgress = (TextView) contentView.findViewById(R.id.update_dialog_layout_tv_progress);
    private double mTotalSize;

    public UpdateDialog(Context context, String versionName, double totalSize) {
        super(context, R.style.common_dialog_style);
        mTotalSize = totalSize;
        setContentView(contentView);
        ((TextView) contentView.findViewById(R.id.update_dialog_layout_tv_content)).setText(
                context.getString(R.string.update_dialog_version_size, versionName, totalSize));
    }

    /**
     * The listener gets the download button's clicks.
     */
    public void setOnDownloadListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.update_dialog_layout_tv_download).setOnClickListener(listener);
    }

    public void updateProgress(double loadSize) {
        double loadMB = loadSize / 1024 / 1024;
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        progressBar.setProgress((int) (loadMB * 100 / mTotalSize));
        tvProgress.setText(String.format("%.2f/%.2fMB", loadMB, mTotalSize));
    }
}
