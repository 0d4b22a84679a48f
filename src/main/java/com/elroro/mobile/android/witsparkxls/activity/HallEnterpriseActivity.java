/*
 * Shows four fragment pages in a ViewPager kept in step with a four-button RadioGroup: tapping a
 * button moves the pager, and swiping the pager checks the matching button. Both listeners share
 * the isScrolling flag, so a change made by one does not set off the other in a loop. The starting
 * page comes from the intent's "extra" int. currentTab follows page changes and picks the search
 * category sent to NewCommonSearchActivity from the right head button.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.fragment.EnterpriseAppealFragment;
import com.elroro.mobile.android.witsparkxls.fragment.HallEnterpriseFragment;
import com.elroro.mobile.android.witsparkxls.fragment.RecruitFragment;
import com.elroro.mobile.android.witsparkxls.fragment.SpecialDeclarationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业大厅
 */
public class HallEnterpriseActivity extends BaseFragmentActivity {

    /** 切换企业大厅 界面 */
    private RadioGroup mRadioGroup;
    /** 头部 */
    private CusHeadView chHead;
    /** ViewPager */
    private ViewPager viewPager;
    private boolean isScrolled = false;
    /** 选项卡 */
    private ViewPagerAdapter adapter;
    /** 当前选项卡 */
    private int currentTab = 0;

    /** 选项卡滑动 */
    private boolean isScrolling = false;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hall_enterprise_layout);
        initControl();
        init();
        initWindow();
    }

    /**
     * 初始化窗口样式
     */
    private void initWindow() {
        // Translucent bars and a blue status-bar tint apply only on API 19.
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initControl() {
        mRadioGroup = (RadioGroup) findViewById(R.id.hall_enterprise_layout_radiogroup);
        chHead = (CusHeadView) findViewById(R.id.hall_enterprise_layout_ch_head);
        viewPager = (ViewPager) findViewById(R.id.hall_enterprise_layout_viewPager);
        chHead.getTvTitle().setText(R.string.hall_of_enterprise);

        // The order of this list fixes the index that each radio button and search category maps
        // to: 0 SpecialDeclarationFragment, 1 EnterpriseAppealFragment, 2 HallEnterpriseFragment,
        // 3 RecruitFragment.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new SpecialDeclarationFragment());
        fragmentList.add(new EnterpriseAppealFragment());
        // The third page gets the argument 3 under "extra" through getFragment.
        fragmentList.add(getFragment(3));
        fragmentList.add(new RecruitFragment());

        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(),
                fragmentList);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 on each side keeps every other page alive from any current
        // page, so switching tabs does not recreate a fragment.
        viewPager.setOffscreenPageLimit(3);
        // The value is 0 when the intent carries no extra. A value outside 0..3 leaves the radio
        // group as laid out.
        currentTab = this.getIntent().getIntExtra("extra", 0);
        // The button is checked before the listeners are attached, so this does not move the
        // pager; setCurrentItem after the switch positions it.
        switch (currentTab) {
            case 0:
                if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_first) {
                    mRadioGroup.check(R.id.hall_enterprise_layout_rb_first);
                }
                break;
            case 1:
                if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_second) {
                    mRadioGroup.check(R.id.hall_enterprise_layout_rb_second);
                }
                break;
            case 2:
                if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_third) {
                    mRadioGroup.check(R.id.hall_enterprise_layout_rb_third);
                }
                break;
            case 3:
                if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_four) {
                    mRadioGroup.check(R.id.hall_enterprise_layout_rb_four);
                }
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(currentTab, true);
        // The listeners are attached last, so the initial check and page selection above reach
        // neither of them.
        mRadioGroup
                .setOnCheckedChangeListener(onCheckedChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void init() {

    }

    /**
     * 监听TAB切换事件
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The flag is set while onPageSelected is checking a button; returning here keeps the
            // pager from being moved again in response.
            if (isScrolling) {
                return;
            }
            // The flag stays raised during setCurrentItem, so any onPageSelected it causes only
            // records currentTab and does not re-check a button.
            isScrolling = true;
            switch (checkedId) {
                case R.id.hall_enterprise_layout_rb_first:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.hall_enterprise_layout_rb_second:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.hall_enterprise_layout_rb_third:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.hall_enterprise_layout_rb_four:
                    viewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
            isScrolling = false;
        }
    };

    /** 监听ViewPager的滑动事件 */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int selectedTab) {
            // currentTab is stored before the guard, so a page change started by a tap still
            // updates it for the search button.
            currentTab = selectedTab;
            if (isScrolling) {
                return;
            }
            // The flag stays raised during check(), so the checked-change it causes returns early
            // instead of moving the pager.
            isScrolling = true;
            switch (selectedTab) {
                case 0:
                    // The id comparison skips check() when the right button is already checked,
                    // which avoids a needless checked-change event.
                    if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_first) {
                        mRadioGroup.check(R.id.hall_enterprise_layout_rb_first);
                    }
                    break;
                case 1:
                    if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_second) {
                        mRadioGroup.check(R.id.hall_enterprise_layout_rb_second);
                    }
                    break;
                case 2:
                    if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_third) {
                        mRadioGroup.check(R.id.hall_enterprise_layout_rb_third);
                    }
                    break;
                case 3:
                    if (mRadioGroup.getCheckedRadioButtonId() != R.id.hall_enterprise_layout_rb_four) {
                        mRadioGroup.check(R.id.hall_enterprise_layout_rb_four);
                    }
                    break;
                default:
                    break;
            }
            isScrolling = false;

        }

        @Override
        public void onPageScrolled(int selectedTab, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 获取Fragment
     */
    private HallEnterpriseFragment getFragment(int TAB) {
        // Each call builds a new fragment whose arguments hold the given number under "extra".
        HallEnterpriseFragment policyRegulationFragment = new HallEnterpriseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra", TAB);
        policyRegulationFragment.setArguments(bundle);
        return policyRegulationFragment;
    }

    public void onRefresh() {

    }

    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                this.finish();
                break;
            case R.id.common_head_layout_iv_right:
                Intent intent = new Intent(this, NewCommonSearchActivity.class);
                // 1 企业诉求 2 特别申报 3 隐形冠军 18 纳贤招聘
                switch (currentTab) {
                    case 0:
                        intent.putExtra("extra", 2);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.putExtra("extra", 1);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("extra", 3);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.putExtra("extra", 18);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
