/*
 * Hosts three AppealFragment pages in a ViewPager and keeps them in step with a three-button
 * RadioGroup. initControls builds each page with its own number in the "extra" argument. The two
 * listeners mirror each other: a checked button moves the pager, and a selected page checks the
 * matching button. They share the isScrolling flag so that the change one listener makes does not
 * bounce back through the other. On API 19 only, initWindow makes the system bars translucent and
 * tints the status bar blue.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.fragment.AppealFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的企业诉求
 */
public class MyAppealActivity extends BaseFragmentActivity {

    // viewpager
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private RadioGroup mRadioGroup;

    /**
     * Index of the page last reported by onPageSelected; it is 0 when initControls runs, so the
     * pager opens on the first page.
     */
    private int currentTab = 0;
    // 防止单选组与页面切换相互触发
    private boolean isScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_appeal_layout);

        initControls();

        init();
        initWindow();
    }

    private void initWindow() {
        // Runs only on API level 19 exactly; on every other version the window flags and tint are
        // left unchanged.
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));

            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initControls() {

        mRadioGroup = (RadioGroup) findViewById(R.id.my_appeal_layout_radiogroup);
        viewPager = (ViewPager) findViewById(R.id.my_appeal_layout_viewPager);

        // Page order must match the radio buttons: positions 0, 1 and 2 map to the first, second
        // and third button in both listeners below.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(getFragment(40));
        fragmentList.add(getFragment(41));
        fragmentList.add(getFragment(42));
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 on each side of the current page keeps every page alive,
        // so switching tabs never recreates a fragment.
        viewPager.setOffscreenPageLimit(2);// 一次性加载2个
        viewPager.setCurrentItem(currentTab, true);
        // Listeners are attached after the first setCurrentItem, so that initial selection cannot
        // reach them.
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void init() {

    }

    /**
     * Builds an AppealFragment whose arguments carry tab under the key "extra"; for example
     * getFragment(41) gives a bundle with extra = 41.
     */
    public AppealFragment getFragment(final int tab) {
        AppealFragment fragment = new AppealFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The flag is set while the pager moves; if the page-change callback runs during
            // setCurrentItem, it sees the flag and leaves the radio group alone. An unknown id
            // matches no case and moves nothing.
            if (!isScrolling) {
                isScrolling = true;
                switch (checkedId) {
                    case R.id.my_appeal_layout_rb_first:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.my_appeal_layout_rb_second:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.my_appeal_layout_rb_third:
                        viewPager.setCurrentItem(2);
                        break;
                }
                isScrolling = false;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Recorded before the guard, so currentTab follows the pager even when the change came
            // from a radio button.
            currentTab = position;
            if (!isScrolling) {
                isScrolling = true;
                switch (position) {
                    case 0:
                        // Checking only when the button differs avoids a redundant check call; the
                        // flag still stops the radio listener from calling back into the pager.
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.my_appeal_layout_rb_first) {
                            mRadioGroup.check(R.id.my_appeal_layout_rb_first);
                        }
                        break;
                    case 1:
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.my_appeal_layout_rb_second) {
                            mRadioGroup.check(R.id.my_appeal_layout_rb_second);
                        }
                        break;
                    case 2:
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.my_appeal_layout_rb_third) {
                            mRadioGroup.check(R.id.my_appeal_layout_rb_third);
                        }
                        break;
                }
                isScrolling = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    public void onClickListener(View v) {
        switch (v.getId()) {
            // Only the head's left icon closes the screen; any other id is ignored.
            case R.id.common_head_layout_iv_left:
                finish();
                break;
        }
    }
}
