/*
 * Shows the user's saved collections as four CollectionFragment pages in a ViewPager, with one
 * radio button per page. Each page receives a tab code in its "extra" argument: 102, 103, 104 and
 * 18, in page order. Swiping checks the matching radio button, and checking a radio button moves
 * the pager. The shared isScrolling flag keeps each change from echoing back through the other
 * listener.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.fragment.CollectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人收藏
 * */
public class CollectionActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private RadioGroup mRadioGroup;
    /**
     * Index of the selected page, 0 to 3; onPageSelected updates it.
     */
    private int currentTab = 0;
    /**
     * Re-entrancy guard shared by both listeners: set while one of them is changing the other
     * widget.
     */
    private boolean isScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_layout);

        initControl();
        init();
    }

    /**
     * 初始化控件
     * */
    private void initControl(){
        mRadioGroup = (RadioGroup)findViewById(R.id.collection_layout_radiogroup);
        viewPager = (ViewPager)findViewById(R.id.collection_layout_viewPager);
    }

    /**
    * 初始化Fragment
    */
    private void init() {
        List<Fragment> fragmentList = new ArrayList<>();
        // List order fixes the page index, and the radio buttons first to forth map to indexes 0
        // to 3 in the same order.
        fragmentList.add(getFragment(102));
        fragmentList.add(getFragment(103));
        fragmentList.add(getFragment(104));
        fragmentList.add(getFragment(18));
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab, true);
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // With four pages, a limit of 3 keeps every page's fragment alive whichever page is
        // showing, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
    }

    public void onClickListener(View v){
        switch (v.getId()){
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            default:break;
        }
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            // Example: a swipe to page 2 sets the flag and calls check on the third button;
            // RadioGroup fires onCheckedChanged inside that call, sees the flag and returns
            // without calling setCurrentItem again.
            if(!isScrolling){
                isScrolling = true;
                switch (position) {
                    case 0:
                        // Checking only when needed avoids a redundant check-changed callback when
                        // the buttons already agree.
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.collection_layout_rb_first) {
                            mRadioGroup.check(R.id.collection_layout_rb_first);
                        }
                        break;
                    case 1:
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.collection_layout_rb_second) {
                            mRadioGroup.check(R.id.collection_layout_rb_second);
                        }
                        break;
                    case 2:
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.collection_layout_rb_third) {
                            mRadioGroup.check(R.id.collection_layout_rb_third);
                        }
                        break;
                    case 3:
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.collection_layout_rb_forth) {
                            mRadioGroup.check(R.id.collection_layout_rb_forth);
                        }
                        break;
                }
                // Cleared after the switch so the next user action on either widget is handled.
                isScrolling = false;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A tap on the second button sets the flag before setCurrentItem(1); if the pager
            // reports the selection during that call, onPageSelected skips re-checking the radio
            // group.
            if(!isScrolling){
                isScrolling = true;

                switch (checkedId) {
                    case R.id.collection_layout_rb_first:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.collection_layout_rb_second:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.collection_layout_rb_third:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.collection_layout_rb_forth:
                        viewPager.setCurrentItem(3);
                        break;
                }

                isScrolling = false;
            }
        }
    };

    /**
     * Each call makes a new fragment whose tab code travels in the arguments bundle under "extra",
     * so the fragment can read it when it is recreated.
     */
    private CollectionFragment getFragment(int tab) {
        CollectionFragment policyRegulationFragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra", tab);
        policyRegulationFragment.setArguments(bundle);
        return policyRegulationFragment;
    }
}
