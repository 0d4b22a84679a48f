/*
 * Shows four payment-history lists as swipeable pages kept in step with a row of radio buttons.
 * Each page is a PaymentHistoryFragment whose arguments carry its own tab value under "extra".
 * Checking a button moves the ViewPager, and selecting a page checks the matching button. The
 * isScrolling flag stops each change from bouncing back through the other listener. The header's
 * left button closes the screen.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.fragment.PaymentHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistoryActivity extends BaseFragmentActivity{
    private RadioGroup mRadioGroup;
    private ViewPager viewPager;
    private CusHeadView chHead;
    private ViewPagerAdapter adapter;

    /**
     * Index of the last selected page. It starts at 0, the first page.
     */
    private int currentTab = 0;
    private Fragment mLastFragment = null;
    /**
     * True only while one listener is passing its change on to the other widget. The listener that
     * this change triggers sees the flag set and does nothing.
     */
    private boolean isScrolling = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_history_layout);
        initControl();
    }

    private void initControl() {
        mRadioGroup = (RadioGroup) findViewById(R.id.payment_history_layout_radiogroup);
        chHead = (CusHeadView) findViewById(R.id.payment_history_layout_ch_head);
        viewPager = (ViewPager) findViewById(R.id.payment_history_layout_viewPager);
        final List<Fragment> fragmentList = new ArrayList<Fragment>();
        // The order of adding fixes the index that each radio button maps to: pages 0 to 3 carry
        // the tabs 36 to 39.
        fragmentList.add(getFragment(36));
        fragmentList.add(getFragment(37));
        fragmentList.add(getFragment(38));
        fragmentList.add(getFragment(39));
        adapter = new ViewPagerAdapter(this,getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
        // With four pages, an offscreen limit of 3 keeps every fragment alive once created, so
        // switching pages does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // currentTab is still 0 at this point, so the pager opens on the first page.
        viewPager.setCurrentItem(currentTab, true);
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * The tab goes into the fragment's arguments Bundle under "extra", and setArguments keeps it
     * across fragment recreation by the system.
     */
    public PaymentHistoryFragment getFragment(final int tab) {
        final PaymentHistoryFragment fragment = new PaymentHistoryFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("extra", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            // Example: tapping the third button sets isScrolling and calls setCurrentItem(2).
            // ViewPager calls onPageSelected(2) during that call, and that listener sees the flag,
            // records currentTab = 2 and leaves the radio group alone.
            if(!isScrolling){
                isScrolling = true;
                switch (checkedId){
                    case R.id.payment_history_layout_rb_first:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.payment_history_layout_rb_second:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.payment_history_layout_rb_third:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.payment_history_layout_rb_four:
                        viewPager.setCurrentItem(3);
                        break;
                }
                // Clearing the flag lets the next user action through.
                isScrolling = false;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(final int selectedTab) {
            // currentTab is updated before the flag check, so it follows every page change,
            // including changes made from the radio buttons.
            currentTab = selectedTab;
            if(!isScrolling){
                isScrolling = true;
                switch (selectedTab){
                    case 0:
                        // check is called only when a different button is checked, which avoids a
                        // needless checked-change event.
                        if(mRadioGroup.getCheckedRadioButtonId() != R.id.payment_history_layout_rb_first){
                            mRadioGroup.check(R.id.payment_history_layout_rb_first);
                        }
                        break;
                    case 1:
                        if(mRadioGroup.getCheckedRadioButtonId() != R.id.payment_history_layout_rb_second){
                            mRadioGroup.check(R.id.payment_history_layout_rb_second);
                        }
                        break;
                    case 2:
                        if(mRadioGroup.getCheckedRadioButtonId() != R.id.payment_history_layout_rb_third){
                            mRadioGroup.check(R.id.payment_history_layout_rb_third);
                        }
                        break;
                    case 3:
                        if(mRadioGroup.getCheckedRadioButtonId() != R.id.payment_history_layout_rb_four){
                            mRadioGroup.check(R.id.payment_history_layout_rb_four);
                        }
                        break;
                }
                isScrolling = false;
            }
        }

        @Override
        public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(final int arg0) {

        }
    };

    public void onRefresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the header's left image is handled, and it closes the screen. Other ids do nothing.
     */
    public void onClickListener(final View v) {
        switch (v.getId()){
            case R.id.common_head_layout_iv_left:
                finish();
                break;
        }
    }
}
