/*
 * Runs app downloads through the DownloadManager library and mirrors each task's state into the
 * Realm BaseAppEntity record whose appDownUrl equals the task's APKURL. Every state change is also
 * sent as a "com.download.action" broadcast limited to this app's package, which is what
 * DownLoadReceiver unpacks. On creation the service registers its state listener, starts the
 * manager and offers again every record still marked as downloading. Incoming intents either
 * toggle a download according to the status it carries or cancel it. The database-writing
 * callbacks open a Realm from the application, change the matching record inside a transaction,
 * close the Realm and then broadcast.
 */
package com.elroro.mobile.android.witsparkxls.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;

import io.realm.Realm;

import java.util.List;

import org.lorvolia.dmlib.DownloadManager;
import org.lorvolia.dmlib.IDownloadStateListener;
import org.lorvolia.dmlib.Type;
import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;

public class DownLoadService extends IntentService {
    /**
     * Every callback casts obj to AppInfo and uses its APKURL both as the Realm lookup key and as
     * the broadcast URL.
     */
    IDownloadStateListener iDownloadStateListener = new IDownloadStateListener() {

        @Override
        public void onPrepare(Object obj, long downloadSize) {
            // onPrepare only broadcasts DLING with the reported size and writes nothing to Realm.
            Log.i("tag", "onPrepare " + obj.toString() + ",size=" + downloadSize);
            int status = DownloadStatus.DLING.getValue();
            String downloadUrl = ((AppInfo) obj).APKURL;
            sendBroadcast(status, downloadUrl, "", downloadSize);
        }

        // Shared across onProcess calls, so Realm writes happen at most about once per 3000 ms
        // while a broadcast goes out on every call; starting at 0 makes the first call write.
        private long lastTime = 0L;

        @Override
        public void onProcess(Object obj, long downloadSize) {
            Log.i("tag", "onProcess " + obj.toString() + ",size=" + downloadSize);
            long curTime = System.currentTimeMillis();
            int status = DownloadStatus.DLING.getValue();
            Realm mRealm = WitsParkApplication.getInstance().getSystemRealm();
            String downloadUrl = ((AppInfo) obj).APKURL;
            // Example: after a write at time t, a call at t+2000 only broadcasts, while one at
            // t+3500 writes and moves lastTime to t+3500.
            if (curTime - lastTime > 3000) {
                BaseAppEntity appInfor = mRealm.where(BaseAppEntity.class).equalTo("appDownUrl", downloadUrl).findFirst();
                // If this Realm already has an open transaction the progress write is skipped for
                // this round rather than nesting a second one.
                if (appInfor != null && !mRealm.isInTransaction()) {
                    mRealm.beginTransaction();
                    appInfor.setHasDownloadSize(downloadSize);
                    appInfor.setStatus(status);
                    mRealm.commitTransaction();
                }
                // lastTime advances even when no record matched, so the 3000 ms window restarts
                // regardless.
                lastTime = curTime;
            }
            // The record is not touched after this close; only plain values go into the broadcast.
            mRealm.close();
            sendBroadcast(status, downloadUrl, "", downloadSize);
        }

        @Override
        public void onFinish(Object obj, String path) {
            Log.i("tag", "onFinish " + obj.toString());
            int status = DownloadStatus.DONE.getValue();
            Realm mRealm = WitsParkApplication.getInstance().getSystemRealm();
            String downloadUrl = ((AppInfo) obj).APKURL;
            BaseAppEntity appInfor = mRealm.where(BaseAppEntity.class).equalTo("appDownUrl", downloadUrl).findFirst();
            // On completion the record gets the file path, DONE status and the current time; the
            // broadcast carries the path and a size of 0.
            if (appInfor != null) {
                mRealm.beginTransaction();
                appInfor.setLocalPath(path);
                appInfor.setStatus(status);
                appInfor.setDownloadTime(System.currentTimeMillis());
                mRealm.commitTransaction();
            }
            mRealm.close();
            sendBroadcast(status, downloadUrl, path, 0L);
        }

        @Override
        public void onFailed(Object obj, String error) {
            Log.i("tag", "onFailed " + obj.toString());
            int status = DownloadStatus.ERROR.getValue();
            String downloadUrl = ((AppInfo) obj).APKURL;
            Realm mRealm = WitsParkApplication.getInstance().getSystemRealm();
            BaseAppEntity appInfor = mRealm.where(BaseAppEntity.class).equalTo("appDownUrl", downloadUrl).findFirst();
            // A failure changes only the status, so the stored downloaded size from the last write
            // stays as it was.
            if (appInfor != null) {
                mRealm.beginTransaction();
                appInfor.setStatus(status);
                mRealm.commitTransaction();
            }
            mRealm.close();
            sendBroadcast(status, downloadUrl, "", 0L);
        }

        @Override
        public void onPause(Object obj, long downloadSize) {
            Log.i("tag", "onPause " + obj.toString() + ",size=" + downloadSize);
            int status = DownloadStatus.PAUSE.getValue();
            Realm mRealm = WitsParkApplication.getInstance().getSystemRealm();
            String downloadUrl = ((AppInfo) obj).APKURL;
            BaseAppEntity appInfor = mRealm.where(BaseAppEntity.class).equalTo("appDownUrl", downloadUrl).findFirst();
            // Pausing stores the exact size passed to onPause, so a later resume can show the true
            // progress.
            if (appInfor != null) {
                mRealm.beginTransaction();
                appInfor.setStatus(status);
                appInfor.setHasDownloadSize(downloadSize);
                mRealm.commitTransaction();
            }
            mRealm.close();
            sendBroadcast(status, downloadUrl, "", downloadSize);
        }

        @Override
        public void onCancel(Object obj) {
            Log.i("tag", "onCancel " + obj.toString());
            int status;
            Realm mRealm = WitsParkApplication.getInstance().getSystemRealm();
            String downloadUrl = ((AppInfo) obj).APKURL;
            BaseAppEntity appInfor = mRealm.where(BaseAppEntity.class).equalTo("appDownUrl", downloadUrl).findFirst();
            double downloadSize = 0;
            // Without a record the cancel is reported as NONE with size 0; with one, the record is
            // set to PAUSE and the broadcast size is taken from getAppSize rather than from
            // downloaded bytes.
            if (appInfor == null) {
                status = DownloadStatus.NONE.getValue();
            } else {
                status = DownloadStatus.PAUSE.getValue();
                downloadSize = appInfor.getAppSize();
                mRealm.beginTransaction();
                appInfor.setStatus(status);
                mRealm.commitTransaction();
            }
            mRealm.close();
            sendBroadcast(status, downloadUrl, "", downloadSize);
        }
    };

    public DownLoadService() {
        super("DownLoadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opened before the try so the finally block closes it even if the manager setup throws.
        Realm realm = WitsParkApplication.getInstance().getSystemRealm();
        try {

            downloadManager = DownloadManager.getInstance(getApplicationContext());
            downloadManager.registerStateListener(iDownloadStateListener);
            downloadManager.onStart();//启动dm核心。
            // resume downloads that were still running
            List<BaseAppEntity> appInforList = realm.where(BaseAppEntity.class).equalTo("status", DownloadStatus.DLING.getValue()).findAll();
            // Each record is turned back into an AppInfo with Type.SINGLE and its stored DLING
            // status, and handed to onOffer so the manager queues it again.
            if (appInforList != null && appInforList.size() > 0) {
                for (int i = 0; i < appInforList.size(); i++) {
                    BaseAppEntity appInfor = appInforList.get(i);
                    AppInfo appInfo = new AppInfo();
                    appInfo.APKURL = appInfor.getAppDownUrl();
                    appInfo.APPNAME = appInfor.getAppName();
                    appInfo.VERSIONCODE = String.valueOf(appInfor.getAppVersion());
                    appInfo.BAONAME = appInfor.getPackgeName();
                    appInfo.downloadType = Type.SINGLE;
                    appInfo.curStatus = appInfor.getStatus();
                    downloadManager.onOffer(appInfo);
                }
            }
        } catch (Exception e) {
            // Any failure here is printed and swallowed, so service creation still completes.
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Assigned in onCreate, which the framework runs before any onHandleIntent call.
     */
    DownloadManager downloadManager;

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time; both actions expect a
        // serialized AppInfo under "extra".
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.download.action")) {
                AppInfo appInfo = (AppInfo) intent.getSerializableExtra("extra");
                downloadApp(appInfo);
            } else if (action.equals("com.download.cancel.action")) {
                AppInfo appInfo = (AppInfo) intent.getSerializableExtra("extra");
                downloadManager.onCancel(appInfo);
            }
        }
    }

    /**
     * setPackage keeps the broadcast inside this app, so only its own receivers see download
     * progress.
     */
    private void sendBroadcast(int status, String url, String localPath, double downloadSize) {
        Intent intent = new Intent();
        intent.putExtra("extra_download_url", url);
        intent.putExtra("extra_download_localpath", localPath);
        intent.putExtra("extra_download_size", downloadSize);
        intent.putExtra("extra_download_status", status);
        intent.setAction("com.download.action");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Acts as a toggle on the status the caller sends: NONE offers a new task, DLING pauses it,
     * and PAUSE or ERROR continue a task the manager still knows or offer it afresh otherwise;
     * DONE or any other status does nothing. Example: curStatus PAUSE with isExists true leads to
     * onContinue.
     */
    private void downloadApp(AppInfo appInfo) {
        if (appInfo.curStatus == DownloadStatus.NONE.getValue()) {
            downloadManager.onOffer(appInfo);
        } else if (appInfo.curStatus == DownloadStatus.DLING.getValue()) {
            downloadManager.onPause(appInfo);
        } else if (appInfo.curStatus == DownloadStatus.PAUSE.getValue()) {
            if (downloadManager.isExists(appInfo)) {
                downloadManager.onContinue(appInfo);
            } else {
                downloadManager.onOffer(appInfo);
            }

        } else if (appInfo.curStatus == DownloadStatus.ERROR.getValue()) {
            if (downloadManager.isExists(appInfo)) {
                downloadManager.onContinue(appInfo);
            } else {
                downloadManager.onOffer(appInfo);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients in the same process get this binder and can call getService to reach the
        // running instance directly.
        return serviceBinder;
    }

    private IBinder serviceBinder = new DownloadServiceBinder();

    public class DownloadServiceBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Hands the start to IntentService, which queues the intent for onHandleIntent.
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
