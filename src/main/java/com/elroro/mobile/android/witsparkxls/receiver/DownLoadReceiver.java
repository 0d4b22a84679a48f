/*
 * Receives this app's "com.download.action" broadcasts and passes the download URL, status, size
 * and local path extras to the listener given at construction.
 */
package com.elroro.mobile.android.witsparkxls.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownLoadReceiver extends BroadcastReceiver {

    private OnDownloadListener listener;

    public DownLoadReceiver(OnDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.download.action")) {
            String url = intent.getStringExtra("extra_download_url");
            // Missing status or size extras arrive as 0.
            int status = intent.getIntExtra("extra_download_status", 0);
            double size = intent.getDoubleExtra("extra_download_size", 0);
            String localPath = intent.getStringExtra("extra_download_localpath");
            // With a null listener the broadcast is read and then dropped.
            if (listener != null) {
                listener.receiver(url, status, size, localPath);
            }
        }
    }

    public interface OnDownloadListener {
        public void receiver(String url, int status, double hasDownloadSize, String localPath);
    }
}
