/*
 * Hosts the app's three main pages in a CusViewPager with swiping turned off, so only the footer
 * RadioGroup changes the page. It also runs the app's self-update. onCreate registers a
 * DownLoadReceiver, starts DownLoadService with the check-update action and asks MainPresenter for
 * the latest version. updateVersion compares the reply's versionid with the installed versionCode
 * and opens UpdateDialog when the server's is higher. The dialog's download button hands an
 * AppInfo to DownLoadService, and the service's broadcasts return to onDownloadListener. That
 * listener advances the dialog and installs the APK only if its package name and signatures match
 * this app. downloadUrl and updateDialog carry state between these steps.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.alderen.mobile.android.lib.view.CusViewPager;
import com.alderen.mobile.android.lib.view.RadioButtonPlus;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.customview.UpdateDialog;
import com.elroro.mobile.android.witsparkxls.fragment.HomeFragment;
import com.elroro.mobile.android.witsparkxls.fragment.MessageFragment;
import com.elroro.mobile.android.witsparkxls.fragment.PersonFragment;
import com.elroro.mobile.android.witsparkxls.presenter.MainPresenter;
import com.elroro.mobile.android.witsparkxls.receiver.DownLoadReceiver;
import com.elroro.mobile.android.witsparkxls.service.DownLoadService;
import com.elroro.mobile.android.witsparkxls.util.ApkUtils;
import com.elroro.mobile.android.witsparkxls.view.IMainView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.lorvolia.dmlib.Type;
import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;

public class MainActivity extends BaseFragmentActivity implements IMainView
{
    /**
     * Pager indexes in the adapter's fragment order: 0 is HomeFragment, 1 MessageFragment, 2
     * PersonFragment.
     */
    private final int FIRST_TAB = 0;
    private final int FOUR_TAB = 1;
    private final int FIFTH_TAB = 2;

    private int mLastTabId = R.id.main_layout_radio_first; //滑动tab页卡记录;
    /**
     * The radio listener switches pages only while this is false.
     */
    private boolean isCheckedSecondTab = false;

    /**
     * Set by updateVersion; read by the download button and by onDownloadListener to match
     * broadcasts to this update.
     */
    private String downloadUrl;
    private int newVersion;

    private UpdateDialog updateDialog;

    private CusViewPager viewPager;
    private RadioGroup footRadioGroup;
    private RadioButtonPlus rbFifth, rbFour, rbFirst;
    private MainPresenter mPresenter;

    private ViewPagerAdapter adapter = null;
    private DownLoadReceiver receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        // Registering before checkAppUpdate means the receiver is already listening when the
        // service starts.
        registerBroadCast();
        initContrls();
        init();
        checkAppUpdate();
    }

    private void registerBroadCast()
    {
        receiveBroadCast = new DownLoadReceiver(onDownloadListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.download.action");
        registerReceiver(receiveBroadCast, filter);
    }

    private void checkAppUpdate()
    {
        Intent intent = new Intent(this, DownLoadService.class);
        intent.setAction("com.download.check.update.action");
        startService(intent);
    }

    private void initContrls()
    {
        viewPager = (CusViewPager) findViewById(R.id.main_layout_viewpager);
        // Users cannot swipe between pages; setCurrentItem lifts this only for its own call.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(2);
        rbFour = (RadioButtonPlus) findViewById(R.id.main_layout_radio_four);
        rbFirst = (RadioButtonPlus) findViewById(R.id.main_layout_radio_first);
        rbFifth = (RadioButtonPlus) findViewById(R.id.main_layout_radio_fifth);
        footRadioGroup = (RadioGroup) findViewById(R.id.main_layout_radiogroup_foot);
    }

    private void init()
    {
        footRadioGroup.setVisibility(View.VISIBLE);
        footRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new MessageFragment());
        fragmentList.add(new PersonFragment());
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        mPresenter = new MainPresenter(this, this);
        mPresenter.requestVersion();
    }

    /**
     * Scrolling is turned on only around the jump and off again, so the pager stays unswipeable.
     * Passing false for smooth scroll switches pages with no animation.
     */
    private void setCurrentItem(int tab)
    {
        viewPager.setCanScroll(true);
        viewPager.setCurrentItem(tab, false);
        viewPager.setCanScroll(false);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Whenever PersonFragment becomes the current page, its cache display is refreshed.
            Fragment fragment = adapter.getCurrentFragment();
            if (fragment instanceof PersonFragment)
            {
                ((PersonFragment) fragment).updateCache();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if (!isCheckedSecondTab)
            {
                switch (checkedId)
                {
                    case R.id.main_layout_radio_first:
                        mLastTabId = checkedId;
                        // Re-checking the button keeps the radio state in line with the page; when
                        // it is already checked, nothing changes.
                        if (!rbFirst.isChecked())
                        {
                            rbFirst.setChecked(true);
                        }
                        setCurrentItem(FIRST_TAB);

                        break;
                    case R.id.main_layout_radio_four:
                        mLastTabId = checkedId;
                        if (!rbFour.isChecked())
                        {
                            rbFour.setChecked(true);
                        }
                        setCurrentItem(FOUR_TAB);
                        break;
                    case R.id.main_layout_radio_fifth:
                        mLastTabId = checkedId;
                        if (!rbFifth.isChecked())
                        {
                            rbFifth.setChecked(true);
                        }
                        setCurrentItem(FIFTH_TAB);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Sends a HOME intent instead of finishing, so the activity stays alive behind the
            // launcher. Because super is not called, Android's default back handling does not run.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        return false;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.update_dialog_layout_tv_download)
            {
                // The AppInfo is built from the version reply kept in downloadUrl and newVersion;
                // VERSIONCODE is the new version as a string.
                AppInfo appInfo = new AppInfo();
                appInfo.APKURL = downloadUrl;
                appInfo.APPNAME = getString(R.string.app_name);
                appInfo.VERSIONCODE = String.valueOf(newVersion);
                appInfo.BAONAME = getPackageName();
                appInfo.downloadType = Type.SINGLE;
                appInfo.curStatus = DownloadStatus.NONE.getValue();
                Intent intent = new Intent(MainActivity.this, DownLoadService.class);
                intent.setAction("com.download.action");
                intent.putExtra("extra", appInfo);
                startService(intent);
            }
        }
    };

    @Override
    public void updateVersion(JSONObject json)
    {
        if (json != null)
        {
            try
            {
                // versionid is compared with the installed versionCode, e.g. a server value of 12
                // against an installed 10 opens the dialog, while an equal or lower value does
                // nothing.
                newVersion = ConvertUtil.strToInt(JSONUtil.getJSONObjectStringValue(json, "versionid"));
                PackageManager pm = getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                int currentVersion = packageInfo.versionCode;

                if (newVersion > currentVersion)
                {
                    String versionName = JSONUtil.getJSONObjectStringValue(json, "versionname");
                    double totalSize = ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(json, "appsize"));
                    downloadUrl = JSONUtil.getJSONObjectStringValue(json, "downloadurl");
                    // The dialog is given the version name and the appsize value, and later
                    // advanced by updateProgress as bytes arrive.
                    updateDialog = new UpdateDialog(this, versionName, totalSize);
                    updateDialog.setOnDownloadListener(onClickListener);
                    updateDialog.show();
                }
            }
            catch (Exception e)
            {
                // Any failure, such as NameNotFoundException from getPackageInfo, ends the check
                // silently with no dialog.
                return;
            }
        }
    }

    private DownLoadReceiver.OnDownloadListener onDownloadListener = new DownLoadReceiver.OnDownloadListener()
    {
        @Override
        public void receiver(String url, int status, double loadSize, String localPath)
        {
            try
            {
                // Only broadcasts for the update URL are handled; downloads for other URLs, and
                // all broadcasts before a newer version was found, are ignored.
                if (downloadUrl != null && url.equals(downloadUrl))
                {
                    if (status == DownloadStatus.DONE.getValue())
                    {
                        updateDialog.dismiss();
                        // The APK is installed only if isSameAppPackage confirms it; otherwise it
                        // is reported as a failed download.
                        if (isSameAppPackage(localPath))
                        {
                            ApkUtils.installApk(MainActivity.this, localPath);
                        }
                        else
                        {
                            showToast(R.string.download_failed);
                        }
                    }
                    else if (status == DownloadStatus.ERROR.getValue())
                    {
                        updateDialog.dismiss();
                        showToast(R.string.download_failed);
                    }
                    else
                    {
                        updateDialog.updateProgress(loadSize);
                    }
                }
            }
            catch (Exception e)
            {
                return;
            }
        }
    };

    /**
     * Returns false when the archive cannot be parsed, names a different package or has no
     * signatures, or when the installed app has none. Otherwise both signature arrays are compared
     * as sets, so order and duplicates do not matter. NameNotFoundException propagates to the
     * receiver's catch.
     */
    private boolean isSameAppPackage(String apkPath) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName) || archiveInfo.signatures == null)
        {
            return false;
        }
        PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (installedInfo.signatures == null)
        {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)).equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
    }

    @Override
    protected void onDestroy()
    {
        if (mPresenter != null)
        {
            mPresenter.onDestory();
        }

        // Pairs with registerBroadCast in onCreate so the receiver is not leaked.
        unregisterReceiver(receiveBroadCast);

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (updateDialog != null && updateDialog.isShowing())
        {
            updateDialog.dismiss();
        }

        super.onDestroy();
    }

}
