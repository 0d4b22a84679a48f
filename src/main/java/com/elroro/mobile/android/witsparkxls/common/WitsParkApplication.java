/*
 * Serves as the process-wide application object. onCreate stores a static instance, binds
 * DownLoadService, builds Realm configurations for an accounts database and a system database,
 * sets up the shared image loader with a disk cache, and starts JPush. Other code reaches all of
 * these through getInstance, so none of them can be used before onCreate has run. The Realm
 * getters open a fresh instance on each call, return null on failure and leave closing to the
 * caller. Downloads go to the service as intents carrying an AppInfo built from a BaseAppEntity,
 * and an entity not yet downloaded is saved to the system database first.
 */
package com.elroro.mobile.android.witsparkxls.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alderen.mobile.android.lib.abstr.BaseApplication;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;
import com.elroro.mobile.android.witsparkxls.service.DownLoadService;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.lorvolia.dmlib.Type;
import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;

/**
 *
 * Global application.
 *
 */
public class WitsParkApplication extends BaseApplication {

    /**
     * Library singleton; it stays unconfigured until initImageLoader passes it a configuration.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Configuration of image loader.
     */
    private ImageLoaderConfiguration config = null;

    /**
     * Set from the binder in onServiceConnected; binding is asynchronous, so this is null for a
     * while after onCreate.
     */
    private DownLoadService downLoadService = null;

    /**
     * Defaults for every display call: nothing goes to the memory cache, files go to the disk
     * cache, RGB_565 stores two bytes per pixel instead of four, and decoding subsamples by a
     * whole-number factor.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_imageloading)
            .showImageForEmptyUri(R.mipmap.ic_imageload_failed)
            .showImageOnFail(R.mipmap.ic_imageload_failed)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Instance of image loader cache.
     */
    private DiskCache imageLoadCache;

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static WitsParkApplication instance;

    /**
     * The realm configuration of accounts database.
     */
    private RealmConfiguration mAccountsRealmConfiguration;

    /**
     * The realm configuration of systems database.
     */
    private RealmConfiguration mSystemRealmConfiguration;

    public int mPopItemHeight;

    public int mPopTitleHeight;

    public static WitsParkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code reached from the following steps can already use getInstance.
        instance = this;
        Intent messageServiceIntent = new Intent(getBaseContext(), DownLoadService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
        // through serviceConnection.
        bindService(messageServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Must run before getAccountsRealm or getSystemRealm, which open realms from these
        // configurations.
        buildDBConfig();
        initImageLoader();
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
    }

    /**
     * Initialize the parameters of image loader.
     */
    private void initImageLoader() {
        File pictureCacheDirFile = new File(Constants.SD_IMAGE_CACHE_PATH);
        if (!pictureCacheDirFile.exists()) {
            pictureCacheDirFile.mkdirs();
        }
        // The loader takes its size limit and file names from the disk cache it is given, so the
        // cache itself is built with them; a directory it can't open gets a cache with no limit.
        try {
            // The limit is 16 * 1024 * 1024 = 16,777,216 bytes, after which the least recently
            // used files are removed.
            imageLoadCache = new LruDiskCache(pictureCacheDirFile, new HashCodeFileNameGenerator(), 1024 * 1024 * 16);
        } catch (IOException e) {
            imageLoadCache = new BaseDiskCache(pictureCacheDirFile) {
            };
        }
        // Memory-cached bitmaps are limited to 600 x 800 and only one size is kept per image.
        // Three threads run at priority 5 - 2 = 3, and memory use is capped at 2 * 1024 * 1024
        // bytes. The latest queued request is served first, and downloads allow 5000 ms to connect
        // and 30000 ms to read.
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(600, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(imageLoadCache)
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
                .defaultDisplayImageOptions(options)
                .build();
        imageLoader.init(config);
    }

    public DiskCache getImageLoadCache() {
        return imageLoadCache;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * Build the realm configurations of the accounts and system databases.
     */
    public void buildDBConfig() {
        // A failure is only printed; the fields then stay null and both realm getters return null.
        try {
            mAccountsRealmConfiguration = new RealmConfiguration.Builder(this)
                    .name("accounts_database")
                    .schemaVersion(1L)
                    .build();
            mSystemRealmConfiguration = new RealmConfiguration.Builder(this)
                    .name("system_database")
                    .schemaVersion(1L)
                    .build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Get the realm of accounts database.
     *
     * @return the realm, or null if it could not be opened
     */
    public Realm getAccountsRealm() {
        // Each call opens its own instance, which the caller must close; any exception while
        // opening is printed and null is returned.
        Realm realm = null;
        try {
            realm = Realm.getInstance(mAccountsRealmConfiguration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return realm;
    }

    public void clearAccountRealm() {
        // Removes every UserEntity row in one transaction; on failure an open transaction is
        // cancelled, and the realm is closed in every case.
        Realm mRealm = getAccountsRealm();
        try {
            mRealm.beginTransaction();
            mRealm.clear(UserEntity.class);
            mRealm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (mRealm != null && mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
    }

    /**
     * Get the realm of system database.
     * @return the realm, or null if it could not be opened
     */
    public Realm getSystemRealm() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(mSystemRealmConfiguration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return realm;
    }

    public void clearSystemRealm(){
         // Opens the system realm and closes it again without writing anything.
         Realm mRealm = getSystemRealm();
            if (mRealm != null) {
                mRealm.close();
            }
    }

    @Override
    public void loadImageConfig(HttpURLConnection conn) {

    }

    @Override
    public void toOtherActivity(Object extras) {
        if (extras instanceof String) {
        }

    }

    @Override
    public void onTerminate() {
        Log.e("application onTerminate", "devuser_test");
        super.onTerminate();
        // Releases the binding made in onCreate.
        unbindService(serviceConnection);
    }



    /**
     * onCreate, onTerminate and the rebinding below all use this one connection, so binding and
     * unbinding refer to the same object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // If the service goes away, the same connection binds again, and BIND_AUTO_CREATE
            // recreates the service.
            Intent messageServiceIntent = new Intent(getBaseContext(), DownLoadService.class);
            bindService(messageServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only while the service returns a DownloadServiceBinder from onBind.
            DownLoadService.DownloadServiceBinder binder = (DownLoadService.DownloadServiceBinder) service;
            downLoadService = binder.getService();
        }
    };



    /**
     * Copies the entity into an AppInfo, turning for example a version of 12 into the string "12",
     * and hands it to the service with the single download type.
     */
    public void startDownloadApp(BaseAppEntity entity) {
        AppInfo appInfo = new AppInfo();
        appInfo.APKURL = entity.getAppDownUrl();
        appInfo.APPNAME = entity.getAppName();
        appInfo.VERSIONCODE = String.valueOf(entity.getAppVersion());
        appInfo.BAONAME = entity.getPackgeName();
        appInfo.downloadType = Type.SINGLE;
        appInfo.curStatus = entity.getStatus();
        // An entity still in the NONE state is saved or updated in the system database before the
        // download starts; copyToRealmOrUpdate needs the entity class to have a primary key.
        if(appInfo.curStatus == DownloadStatus.NONE.getValue()){
            Realm realm = WitsParkApplication.getInstance().getSystemRealm();
            if (realm != null) {
                try {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(entity);
                    realm.commitTransaction();
                } finally {
                    // After a successful commit no transaction is open, so this only cancels a
                    // write that threw before committing.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.close();
                }
            }
        }
        // Sent with the "com.download.action" action and the AppInfo under "extra"; startService
        // starts the service if needed and delivers the intent to it.
        Intent intent = new Intent(WitsParkApplication.this, DownLoadService.class);
        intent.setAction("com.download.action");
        intent.putExtra("extra", appInfo);
        startService(intent);
    }


    public void cancelDownloadApp(AppInfo appInfo) {
        // Receivers registered for "com.download.action" get the download URL and the NONE status
        // value, separately from the cancel request sent to the service below.
        Intent intent1 = new Intent();
        intent1.putExtra("extra_download_url", appInfo.APKURL);
        intent1.putExtra("extra_download_status", DownloadStatus.NONE.getValue());
        intent1.setAction("com.download.action");
        sendBroadcast(intent1);

        // The "com.download.cancel.action" action with the same AppInfo goes to DownLoadService.
        Intent intent = new Intent(WitsParkApplication.this, DownLoadService.class);
        intent.setAction("com.download.cancel.action");
        intent.putExtra("extra", appInfo);
        startService(intent);
    }
}
