/*
 * Builds the personal-centre screen: it shows the signed-in account's portrait, name, company and
 * phone, and the size of the cache folder, with rows that open other screens, clear the cache,
 * check for a new version or log out. onCreateView inflates the layout and binds the views. init
 * then loads the account from Realm by the user id kept in shared preferences and reads the
 * installed version code, and registerBroadCast sets up the download receiver. One click listener
 * serves the page rows, the exit dialog and the update dialog. A version check goes out through
 * AboutPresenter and its result is handled in update; a confirmed download is handed to
 * DownLoadService, whose broadcasts move the progress bar and, once the APK's package and
 * signatures match the installed app, start its install.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.AboutActivity;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.ChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.activity.CollectionActivity;
import com.elroro.mobile.android.witsparkxls.activity.MyAppealActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentHistoryActivity;
import com.elroro.mobile.android.witsparkxls.activity.PersonInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceMineActivity;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.ExitDialog;
import com.elroro.mobile.android.witsparkxls.customview.UpdateDialog;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;
import com.elroro.mobile.android.witsparkxls.presenter.AboutPresenter;
import com.elroro.mobile.android.witsparkxls.receiver.DownLoadReceiver;
import com.elroro.mobile.android.witsparkxls.service.DownLoadService;
import com.elroro.mobile.android.witsparkxls.util.ApkUtils;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IAboutView;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.lorvolia.dmlib.Type;
import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;

/**
 * 个人中心Fragment
 */
public class PersonFragment extends Fragment implements IAboutView {
    /**
     * Host activity captured in onAttach. Every intent, dialog, receiver registration and toast
     * goes through it, and it must be a BaseFragmentActivity for the showToast casts to succeed.
     */
    private Activity mActivity;
    private View parentView;
    private TextView tvCacheSize;  // 清除缓存大小
    private TextView tvUpdate;     // 检查新版本信息
    private View vUpdate;          // 检测新版本按钮
    private ImageView ivPortrait;  // 用户头像
    private TextView tvUserName;   // 用户名称
    private TextView tvSignature;  // 个性签名
    private TextView tvPhone;      // 联系电话
    /**
     * Installed versionCode, read in init; compared with newVersion to decide whether a click
     * sends a check or opens the update dialog.
     */
    private int currentVersion = 0;// 当前应用版本号
    /**
     * Version code from the last server reply. It stays 0 until update runs, so the first tap on
     * the update row always sends a request.
     */
    private int newVersion;        // 最新应用版本号
    // 账户登录后保存用户的密钥信息
    private SharedPreferences preferences;
    /**
     * Realm the account is read from; it is closed in onDestroy, or when init replaces it.
     */
    private Realm mRealm;
    private UserEntity mAccount;
    private AboutPresenter mPresenter;
    private ExitDialog confirmDialog;
    /**
     * Built only in update when a newer version is reported and otherwise null, which is why the
     * click handler and onDestroy check it before use.
     */
    private UpdateDialog updateDialog;
    /**
     * Set together with updateDialog in update; the download listener ignores broadcasts whose URL
     * differs from it.
     */
    private String downloadUrl; //应用下载地址
    /**
     * Receiver for the download service's broadcasts; registerBroadCast replaces it and onDestroy
     * unregisters it.
     */
    private DownLoadReceiver receiveBroadCast;

    /**
     * 重载的默认初始化方法
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.person_fragment_layout, container, false);
        // initControls must run before init, which writes into tvCacheSize and the profile views
        // looked up there.
        initControls();
        init();
        registerBroadCast();
        return parentView;
    }

    /**
     * 初始化控件
     */
    private void initControls() {
        tvCacheSize = (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_person_clean_cache_right);
        vUpdate = parentView.findViewById(R.id.home_fragment_layout_ll_person_to_update);
        tvUpdate = (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_person_to_update_right);
        tvPhone = (TextView) parentView.findViewById(R.id.person_fragment_layout_tv_personalized_phone_num);
        ivPortrait = (ImageView) parentView.findViewById(R.id.person_fragment_layout_iv_portrait);
        tvUserName = (TextView) parentView.findViewById(R.id.person_fragment_layout_tv_username);
        tvSignature = (TextView) parentView.findViewById(R.id.person_fragment_layout_tv_personalized_signature);
        // 修改个人信息
        parentView.findViewById(R.id.person_fragment_layout_ll_portrait_panel).setOnClickListener(onClickListener);
        //充值记录
        parentView.findViewById(R.id.home_fragment_layout_ll_person_recharge_record).setOnClickListener(onClickListener);
        //维修记录
        parentView.findViewById(R.id.home_fragment_layout_ll_person_repair).setOnClickListener(onClickListener);
        //在线收藏
        parentView.findViewById(R.id.home_fragment_layout_ll_person_collection).setOnClickListener(onClickListener);
        //我的诉求
        parentView.findViewById(R.id.home_fragment_layout_ll_person_appeal).setOnClickListener(onClickListener);
        //清空缓存
        parentView.findViewById(R.id.home_fragment_layout_ll_person_clean_cache).setOnClickListener(onClickListener);
        //检查更新
        parentView.findViewById(R.id.home_fragment_layout_ll_person_to_update).setOnClickListener(onClickListener);
        //关于我们
        parentView.findViewById(R.id.home_fragment_layout_ll_person_about).setOnClickListener(onClickListener);
        //注销账户
        parentView.findViewById(R.id.home_fragment_layout_tv_person_out).setOnClickListener(onClickListener);

    }

    /**
     * 初始化数据
     */
    private void init() {
        // This fragment is passed as the presenter's IAboutView, whose update and cache callbacks
        // are implemented below.
        mPresenter = new AboutPresenter(mActivity, this);
        confirmDialog = new ExitDialog(mActivity, R.style.exitDialog);
        // The same listener handles the dialog's two buttons, exit_dialog_layout_tv_exit_account
        // and exit_dialog_layout_tv_app, by view id.
        confirmDialog.setOnClickListener(onClickListener);
        // All steps share one try, so a failure at any point leaves every later step undone,
        // including the cache-size label.
        try {
            preferences = WitsParkApplication.getInstance().getApplicationContext()
                    .getSharedPreferences("WitsPark", Context.MODE_PRIVATE);
            // The new Realm is fetched before the old one is closed; if init runs again on a
            // recreated view, the instance from the earlier run is released here.
            Realm oldRealm = mRealm;
            mRealm = WitsParkApplication.getInstance().getAccountsRealm();
            if (oldRealm != null) {
                oldRealm.close();
            }
            // The account id saved at login under user_id_xls selects the UserEntity shown on this
            // page; logout removes that key.
            String userId = preferences.getString("user_id_xls", "");
            mAccount = mRealm.where(UserEntity.class).equalTo("accountId", userId).findFirst();
            PackageManager pm = mActivity.getPackageManager();
            // Only versionCode is used from this lookup; it becomes currentVersion for the update
            // check.
            PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            currentVersion = packageInfo.versionCode;
            // 获取并更新用户个人信息
            updatePersonInfor();
            // Sizes the whole Constants.SD_ROOT_PATH tree; FormetFileSize decides the label
            // format.
            tvCacheSize.setText(getAutoFileOrFilesSize(Constants.SD_ROOT_PATH));
        } catch (Exception e) {
        }
    }

    /**
     * 刷新清除缓存的信息
     */
    public void updateCache() {
        // Guards against calls made before onCreateView has bound the label.
        if (tvCacheSize != null) {
            tvCacheSize.setText(getAutoFileOrFilesSize(Constants.SD_ROOT_PATH));
        }
    }

    /**
     * 更新用户个人信息
     */
    private void updatePersonInfor() {
        // The portrait falls back to unset_portrait when the image has not loaded.
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(mAccount.getPortrait()),
                ivPortrait, Utils.getOptions(R.mipmap.unset_portrait));
        // Each label falls back when its account field is empty: the login name replaces a blank
        // nickname, and fixed strings stand in for a missing company or phone.
        tvUserName.setText(mAccount.getNickname().length() == 0 ? mAccount
                .getLoginName() : mAccount.getNickname());
        tvSignature.setText(mAccount.getCompanyName().length() == 0 ? getString(R.string.unbind_compay) : mAccount.getCompanyName());
        tvPhone.setText(mAccount.getPhone().length() == 0 ? getString(R.string.unbind_phone) : mAccount.getPhone());
    }

    /**
     * 控件事件监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            // Dispatches on view id. The ids cover this page's rows plus buttons inside ExitDialog
            // and UpdateDialog, which share this listener.
            switch (v.getId()) {
                //修改个人信息
                case R.id.person_fragment_layout_ll_portrait_panel:
                    intent = new Intent(mActivity, PersonInforActivity.class);
                    // Request code 0x101 is what onActivityResult checks to refresh the profile
                    // after editing.
                    startActivityForResult(intent, 0x101);
                    break;
                //充值记录
                case R.id.home_fragment_layout_ll_person_recharge_record:
                    intent = new Intent();
                    intent.setClass(mActivity, PaymentHistoryActivity.class);
                    startActivity(intent);
                    break;
                //维修记录
                case R.id.home_fragment_layout_ll_person_repair:
                    intent = new Intent(mActivity, RepairServiceMineActivity.class);
                    startActivity(intent);
                    break;
                //在线收藏
                case R.id.home_fragment_layout_ll_person_collection:
                    intent = new Intent(mActivity, CollectionActivity.class);
                    startActivity(intent);
                    break;
                //我的诉求
                case R.id.home_fragment_layout_ll_person_appeal:
                    intent = new Intent(mActivity, MyAppealActivity.class);
                    startActivity(intent);
                    break;
                //清空缓存
                case R.id.home_fragment_layout_ll_person_clean_cache:
                    // This fragment's startRefreshAnim and clearCacheFinished are the view
                    // callbacks that rewrite the cache label during and after clearing.
                    mPresenter.clearCache();
                    break;
                //检查更新
                case R.id.home_fragment_layout_ll_person_to_update:
                    // Example: installed 12 and an earlier reply of 15 opens the existing dialog.
                    // With no newer reply yet (newVersion 0, or not above 12), the row shows the
                    // checking text and is disabled until update re-enables it, so no second
                    // request fires while one is pending.
                    if (newVersion > currentVersion) {
                        if (updateDialog != null && !updateDialog.isShowing()) {
                            updateDialog.show();
                        }
                    } else {
                        tvUpdate.setText(R.string.check_updating);
                        vUpdate.setEnabled(false);
                        mPresenter.request();
                    }
                    break;
                //关于
                case R.id.home_fragment_layout_ll_person_about:
                    intent = new Intent(mActivity, AboutActivity.class);
                    startActivity(intent);
                    break;
                //注销
                case R.id.home_fragment_layout_tv_person_out:
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                    break;
                // Logout clears the push alias and removes the stored user id, the key init looks
                // the account up by, before returning to ChoiceParkActivity.
                case R.id.exit_dialog_layout_tv_exit_account:
                    // 注销当前用户的密钥并转至登入页
                    confirmDialog.dismiss();
                    // 取消Alias
                    JPushInterface.setAlias(WitsParkApplication.getInstance(), "", null);
                    preferences.edit().remove("user_id_xls").commit();
                    intent = new Intent(mActivity, ChoiceParkActivity.class);
                    // CLEAR_TOP removes activities above an existing ChoiceParkActivity in the
                    // task; the host is then finished as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // 结束当前页
                    mActivity.finish();
                    break;
                // Sends the user to the home screen; the app is not finished, only moved behind
                // the launcher.
                case R.id.exit_dialog_layout_tv_app:
                    confirmDialog.dismiss();
                    // 隐藏应用到桌面
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    break;
                // Packs the data from the last update reply into an AppInfo and starts
                // DownLoadService with action com.download.action, the same string
                // registerBroadCast filters on.
                case R.id.update_dialog_layout_tv_download:
                    // 更新Dialog中的下载按钮
                    AppInfo appInfo = new AppInfo();
                    appInfo.APKURL = downloadUrl;
                    appInfo.APPNAME = getString(R.string.app_name);
                    // newVersion is above currentVersion here, since this dialog is built only in
                    // that case.
                    appInfo.VERSIONCODE = String.valueOf(newVersion);
                    appInfo.BAONAME = mActivity.getPackageName();
                    appInfo.downloadType = Type.SINGLE;
                    appInfo.curStatus = DownloadStatus.NONE.getValue();
                    Intent downloadAPK = new Intent(mActivity, DownLoadService.class);
                    downloadAPK.setAction("com.download.action");
                    downloadAPK.putExtra("extra", appInfo);
                    mActivity.startService(downloadAPK);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 注册下载广播
     */
    private void registerBroadCast() {
        // Unregistering the previous receiver first keeps only one registered if onCreateView runs
        // again; onDestroy removes the last one.
        if (receiveBroadCast != null) {
            mActivity.unregisterReceiver(receiveBroadCast);
        }
        receiveBroadCast = new DownLoadReceiver(onDownloadListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.download.action");
        mActivity.registerReceiver(receiveBroadCast, filter);
    }

    /**
     * 接收下载广播
     */
    private DownLoadReceiver.OnDownloadListener onDownloadListener = new DownLoadReceiver.OnDownloadListener() {

        @Override
        public void receiver(String url, int status, double loadSize, String localPath) {
            try {
                // Only broadcasts for the current downloadUrl count. DONE closes the dialog and
                // installs the APK only if isSignedUpdate passes, otherwise it shows a failure
                // toast. ERROR closes the dialog with the same toast, and any other status moves
                // the progress bar by loadSize.
                if (downloadUrl != null && url.equals(downloadUrl)) {
                    if (status == DownloadStatus.DONE.getValue()) {
                        updateDialog.dismiss();
                        if (isSignedUpdate(localPath)) {
                            ApkUtils.installApk(mActivity, localPath);
                        } else {
                            showToast(R.string.download_failed);
                        }
                    } else if (status == DownloadStatus.ERROR.getValue()) {
                        updateDialog.dismiss();
                        showToast(R.string.download_failed);
                    } else {
                        updateDialog.updateProgress(loadSize);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 校验下载的安装包与当前应用的包名和签名是否一致
     *
     * @param apkPath
     * @return boolean
     */
    private boolean isSignedUpdate(String apkPath) {
        // A null path, an unreadable archive, a different package name, an empty signature list on
        // either side or any exception gives false.
        if (apkPath == null) {
            return false;
        }
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !mActivity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets make the comparison ignore order and duplicates: installed {A,B} against
            // archive {B,A} is true, while {A} against {A,B} is false.
            Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return archiveSigs.equals(installedSigs);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the profile labels are re-read from mAccount even when
        // editing was cancelled.
        if (requestCode == 0x101) {
            // 修改个人信息
            updatePersonInfor();
        }
    }

    /**
     * 回复版本更新信息
     *
     * @param json
     */
    @Override
    public void update(JSONObject json) {
        try {
            // Re-enabled first so the row works again whatever the reply holds.
            vUpdate.setEnabled(true);
            if (json != null) {
                // Example: a value of 15 with currentVersion 12 shows the version name, stores the
                // download URL and builds an UpdateDialog sized from appsize. A value of 12 or
                // lower, or a null reply, reports the app as current.
                newVersion = ConvertUtil.strToInt(
                        JSONUtil.getJSONObjectStringValue(json, "value"));
                if (newVersion > currentVersion) {
                    String versionName = JSONUtil.getJSONObjectStringValue(json,
                            "versionname");
                    double totalSize = ConvertUtil.strToDoubleValue(
                            JSONUtil.getJSONObjectStringValue(json, "appsize"));
                    tvUpdate.setText(String.format("%s：%s", getString(R.string.the_last_version),
                            versionName));
                    downloadUrl = JSONUtil.getJSONObjectStringValue(json,
                            "downloadurl");
                    // A new dialog replaces any earlier one and gets this fragment's click
                    // listener for its download button.
                    updateDialog = new UpdateDialog(mActivity, versionName, totalSize);
                    updateDialog.setOnDownloadListener(onClickListener);
                } else {
                    tvUpdate.setText(R.string.has_last_version);
                }
            } else {
                tvUpdate.setText(R.string.has_last_version);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void clearCacheFinished() {
        // Matches the label FormetFileSize gives for zero bytes.
        tvCacheSize.setText("0B");
    }

    @Override
    public void startRefreshAnim() {
        // The cache label doubles as the progress indicator while clearing.
        tvCacheSize.setText(R.string.clear_cacheing);
    }

    @Override
    public void stopRefreshAnim() {
    }

    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity) mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity) mActivity).showToast(showText);
    }

    @Override
    public void onDestroy() {
        // Teardown dismisses any open dialog, closes the Realm that mAccount came from,
        // unregisters the receiver set up in onCreateView and calls the presenter's onDestory.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (mRealm != null) {
            mRealm.close();
        }
        mActivity.unregisterReceiver(receiveBroadCast);
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 取得文件夹或者文件大小
     *
     * @param filePath
     * @return String
     */
    public String getAutoFileOrFilesSize(String filePath) {
        // Returns the formatted size of a file or a whole directory tree; an exception during the
        // walk leaves the total at 0, shown as 0B.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // A path that does not exist is skipped and counts as 0 bytes.
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else if (file.exists()) {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
        }

        return FormetFileSize(blockSize);
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    private long getFileSizes(File f) throws Exception {
        long size = 0;

        // Recurses into subdirectories and adds up file sizes, so files at any depth count toward
        // the total.
        File flist[] = f.listFiles();

        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }

        return size;
    }

    /**
     * 取得文件大小，文件不存在时创建该文件
     *
     * @param file
     * @return
     * @throws Exception
     */
    private long getFileSize(File file) throws Exception {
        // Size comes from the stream's available() count; the stream is closed in finally even if
        // that call throws.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
        }

        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    private static String FormetFileSize(long fileS) {
        // Each branch divides by the unit whose range holds the value, so the quotient is at least
        // 1 and #.00 prints two decimals: 512 gives 512.00B, 1536 gives 1.50KB and 3145728 gives
        // 3.00MB. Zero stays 0B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileS != 0) {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }
        return fileSizeString;
    }

}
