package org.lorvolia.dmlib;

import android.content.Context;
import android.os.Environment;

import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件描述: 下载管理. Each task downloads its APKURL into a file of the download folder on a
 * worker thread of its own; a paused or failed task continues from the bytes already in the file
 * (HTTP Range). States are DownloadStatus values kept in the task's AppInfo.curStatus.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final File downloadDir;

    /** The tasks by URL, from offer until they finish or are cancelled. */
    private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

    private IDownloadStateListener stateListener;

    private DownloadManager(Context context) {
        downloadDir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void registerStateListener(IDownloadStateListener listener) {
        stateListener = listener;
    }

    /**
     * 启动: makes the download folder.
     */
    public void onStart() {
        downloadDir.mkdirs();
    }

    public boolean isExists(AppInfo appInfo) {
        return tasks.containsKey(appInfo.APKURL);
    }

    /**
     * Starts a task. A new one (status NONE) starts from the first byte; one offered again after a
     * pause, failure or restart continues from the file. A task already running is left alone.
     */
    public synchronized void onOffer(AppInfo appInfo) {
        Task old = tasks.get(appInfo.APKURL);
        if (old != null && old.isRunning()) {
            return;
        }
        Task task = new Task(appInfo);
        if (appInfo.curStatus == DownloadStatus.NONE.getValue()) {
            task.file.delete();
        }
        tasks.put(appInfo.APKURL, task);
        task.start();
    }

    /**
     * The worker stops after its current block and reports the pause.
     */
    public synchronized void onPause(AppInfo appInfo) {
        Task task = tasks.get(appInfo.APKURL);
        if (task != null && task.info.curStatus == DownloadStatus.DLING.getValue()) {
            task.info.curStatus = DownloadStatus.PAUSEING.getValue();
        }
    }

    public synchronized void onContinue(AppInfo appInfo) {
        Task task = tasks.get(appInfo.APKURL);
        if (task != null && !task.isRunning()) {
            task.start();
        }
    }

    /**
     * Drops the task and its file. A running worker stops and reports the cancel itself.
     */
    public synchronized void onCancel(AppInfo appInfo) {
        Task task = tasks.remove(appInfo.APKURL);
        if (task != null && task.isRunning()) {
            task.info.curStatus = DownloadStatus.NONE.getValue();
        } else {
            fileOf(appInfo).delete();
            stateListener.onCancel(appInfo);
        }
    }

    private File fileOf(AppInfo appInfo) {
        return new File(downloadDir, appInfo.APKURL.substring(appInfo.APKURL.lastIndexOf('/') + 1));
    }

    /**
     * One download: its worker thread reports back through IDownloadThreadListener, and the task
     * passes that on to the state listener with its AppInfo.
     */
    private class Task implements Runnable, IDownloadThreadListener {
        final AppInfo info;
        final File file;

        Task(AppInfo appInfo) {
            info = appInfo;
            file = fileOf(appInfo);
        }

        boolean isRunning() {
            return info.curStatus == DownloadStatus.DLING.getValue()
                    || info.curStatus == DownloadStatus.PAUSEING.getValue();
        }

        void start() {
            info.curStatus = DownloadStatus.DLING.getValue();
            new Thread(this, "download " + info.APKURL).start();
        }

        @Override
        public void run() {
            try {
                long finished = file.length();
                HttpURLConnection conn = (HttpURLConnection) new URL(info.APKURL).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(30 * 1000);
                if (finished > 0) {
                    conn.setRequestProperty("Range", "bytes=" + finished + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // the server sends the whole file
                    finished = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    conn.disconnect();
                    onFailed(0, "HTTP " + code);
                    return;
                }
                stateListener.onPrepare(info, finished + conn.getContentLength());
                InputStream in = null;
                OutputStream out = null;
                int count = 0;
                try {
                    in = conn.getInputStream();
                    out = new FileOutputStream(file, finished > 0);
                    byte[] buffer = new byte[8192];
                    long lastTime = 0;
                    while (info.curStatus == DownloadStatus.DLING.getValue() && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        finished += count;
                        if (System.currentTimeMillis() - lastTime >= 500) {
                            lastTime = System.currentTimeMillis();
                            onProcess(0, finished);
                        }
                    }
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
                if (count == -1) {
                    onFinish(0);
                } else {
                    onCancel(0);
                }
            } catch (Exception e) {
                onFailed(0, e.toString());
            }
        }

        @Override
        public void onFinish(int threadId) {
            info.curStatus = DownloadStatus.DONE.getValue();
            tasks.remove(info.APKURL);
            stateListener.onFinish(info, file.getAbsolutePath());
        }

        @Override
        public void onFailed(int threadId, String msg) {
            info.curStatus = DownloadStatus.ERROR.getValue();
            stateListener.onFailed(info, msg);
        }

        @Override
        public void onProcess(int threadId, long finishedLength) {
            stateListener.onProcess(info, finishedLength);
        }

        /**
         * The worker stopped on request: a pause keeps the file, a cancel deletes it.
         */
        @Override
        public void onCancel(int threadId) {
            synchronized (DownloadManager.this) {
                if (info.curStatus == DownloadStatus.PAUSEING.getValue()) {
                    info.curStatus = DownloadStatus.PAUSE.getValue();
                    stateListener.onPause(info, file.length());
                } else {
                    file.delete();
                    stateListener.onCancel(info);
                }
            }
        }
    }
}
