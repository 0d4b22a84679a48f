/*
 * Shows one service's details: a header, an image carousel, and two fragment pages in a ViewPager
 * that stay in step with a bottom RadioGroup. onCreate runs initControl, which builds the views
 * and pager, and then init, which fetches the Realm and seeds the carousel. The public
 * setSupplyEntity needs both to have run, because it uses mRealm, mScrollImage and chHead. The
 * header's right button toggles a Realm favorite record of collection type 104 through a delFlag
 * soft delete, and the phone area places a call. Both listeners share the isScrolling flag, so a
 * change from either side is not echoed back by the other.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.ScrollImage;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.fragment.ConvenienceShopCommodityFragment;
import com.elroro.mobile.android.witsparkxls.fragment.ServiceSupplyFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 便利店和选择提供业务服务的详情界面
 */
public class ConvenienceShopDetailActivity extends BaseFragmentActivity
{
    //定义头部控件
    private CusHeadView chHead;
    //图片轮播控件
    private ScrollImage mScrollImage;
    //底部按钮
    private RadioGroup mRadioGroup;
    //ViewPager
    private ViewPager viewPager;
    //viewPager的适配器
    private ViewPagerAdapter adapter;
    //当前的页面
    private int currentTab = 0;
    //是否正处于滑动状态
    private boolean isScrolling = false;
    //电话
    private String phone = null;
    //数据库对象
    private Realm mRealm;
    //当前的服务对象实体
    private SupplyEntity mSupplyEntity = null;
    //定义收藏类型
    private final int mTab = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenience_shop_detail_layout);
        // initControl must come first, because init calls hidePageControlView on mScrollImage,
        // which is only assigned by initControl.
        initControl();
        init();
    }

    private void initControl()
    {
        chHead = (CusHeadView) findViewById(R.id.convenience_shop_detail_layout_ch_head);
        mScrollImage = (ScrollImage) findViewById(R.id.convenience_shop_detail_layout_scrollImage);
        mRadioGroup = (RadioGroup) findViewById(R.id.convenience_shop_detail_layout_radiogroup);
        viewPager = (ViewPager) findViewById(R.id.convenience_shop_detail_layout_viewPager);

        //把两个fragment放入ViewPager中
        List<Fragment> fragmentList = new ArrayList<>();
        // The order of this list fixes the page indices: 0 is ServiceSupplyFragment and 1 is
        // ConvenienceShopCommodityFragment. The radio cases, the listeners and the "extra" start
        // page all rely on this numbering.
        fragmentList.add(new ServiceSupplyFragment());
        fragmentList.add(new ConvenienceShopCommodityFragment());
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        //根据传入的页码选中对应的页面
        currentTab = getIntent().getIntExtra("extra", 0);

        // The "extra" value from the launching intent chooses the start page, defaulting to 0.
        // Only 0 and 1 check a button here; any other value checks none but is still passed to
        // setCurrentItem below.
        switch (currentTab)
        {
            case 0:
                if (mRadioGroup.getCheckedRadioButtonId() != R.id.convenience_shop_detail_layout_rb_first)
                {
                    mRadioGroup.check(R.id.convenience_shop_detail_layout_rb_first);
                }
                break;
            case 1:
                if (mRadioGroup.getCheckedRadioButtonId() != R.id.convenience_shop_detail_layout_rb_second)
                {
                    mRadioGroup.check(R.id.convenience_shop_detail_layout_rb_second);
                }
                break;
        }

        viewPager.setCurrentItem(currentTab, true);
        // The listeners are attached only after the initial check and page are set, so that setup
        // does not run through them.
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * 初始化方法
     */
    private void init()
    {
        //获得数据库对象
        mRealm = WitsParkApplication.getInstance().getSystemRealm();
        //隐藏图片轮播的页码指示
        mScrollImage.hidePageControlView();
        //把图片轮播控件中加入一张图片
        List<String> defualt = new ArrayList<>();
        // Seeds the carousel with a single entry. setSupplyEntity replaces this list only when the
        // entity has a non-null image URL; otherwise the entry stays.
        defualt.add("");
        mScrollImage.setImageUriList(defualt);
    }

    /**
     * 该界面收藏的类型是104
     * @param supplyEntity
     */
    public void setSupplyEntity(SupplyEntity supplyEntity)
    {
        // This writes onto the caller's entity object, not onto a copy, so the caller also sees
        // collection type 104 and the new dbID.
        supplyEntity.setCollectionType(mTab);
        mSupplyEntity = supplyEntity;
        // dbID is taken from the clock on every call, so calling twice gives the same entity two
        // different dbID values.
        mSupplyEntity.setDbID(System.currentTimeMillis());
        phone = supplyEntity.getTel();
        if (supplyEntity.getImageUrl() != null)
        {
            List<String> defualts = new ArrayList<>();
            defualts.add(supplyEntity.getImageUrl());
            //为轮播控件加入数据
            mScrollImage.setImageUriList(defualts);
        }
        //从数据库中找出该对象的收藏记录
        SupplyEntity r = mRealm
                .where(SupplyEntity.class)
                .equalTo("accountId", mSupplyEntity.getAccountId())
                .equalTo("id",mSupplyEntity.getId())
                .equalTo("collectionType", mTab)
                .equalTo("delFlag", false)
                .findFirst();
        // This query filters on delFlag false, so a soft-deleted favorite is not found and the
        // button is not switched. When no live record exists, the right button keeps whatever
        // image it already had.
        if (r != null)
        {
            //如果有，则把收藏按钮变为“已收藏”的状态
            chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
        }
    }

    /**
     * 控件的点击事件
     * @param view
     */
    public void onClickListener(View view)
    {
        switch (view.getId())
        {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            // Nothing happens before setSupplyEntity has supplied an entity. After that, each tap
            // cycles through three outcomes: insert a new record, mark it deleted, or revive it.
            case R.id.common_head_layout_iv_right:
                //如果收藏的对象不为空则执行收藏功能
                if (mSupplyEntity != null)
                {
                    //从数据库中找出该对象的收藏记录
                    SupplyEntity r = mRealm.where(SupplyEntity.class)
                            .equalTo("accountId", mSupplyEntity.getAccountId())
                            .equalTo("id",mSupplyEntity.getId())
                            .equalTo("collectionType", mTab)
                            .findFirst();
                    // Unlike the lookup in setSupplyEntity, this query has no delFlag filter, so a
                    // soft-deleted row is found and revived instead of a second copy being
                    // inserted. Realm only allows the writes below inside a transaction, which is
                    // why it is opened before them.
                    mRealm.beginTransaction();

                    // With no matching row, the entity, carrying the type and dbID set in
                    // setSupplyEntity, is copied into Realm as a new favorite.
                    if (r == null)
                    {
                        //如果没有记录,就把该对象加入数据库，并把收藏按钮变为“已收藏”状态
                        mRealm.copyToRealmOrUpdate(mSupplyEntity);
                        chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
                    }
                    else
                    {
                        //如果有记录
                        if (r.getDelFlag())
                        {
                            //如果是已删除该对象，则把数据库该对象的状态改为“有效”，
                            //并把收藏按钮的状态改为“已收藏”
                            r.setDelFlag(false);
                            chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
                        }
                        else
                        {
                            //如果已收藏该对象，则把数据库该对象的状态改为“删除”，
                            //并把收藏按钮状态改为“未收藏”
                            r.setDelFlag(true);
                            chHead.getRightBtn().setImageResource(R.mipmap.common_collection_unselect);
                        }
                    }

                    // Commits whichever of the three branches ran, so the insert or the delFlag
                    // change is persisted.
                    mRealm.commitTransaction();
                }
                break;
            case R.id.convenience_shop_detail_layout_fl_phone:
                // A null or empty phone, meaning no entity or no tel value, makes the tap do
                // nothing.
                if (phone != null && phone.length() > 0)
                {
                    // ACTION_CALL dials straight away rather than opening the dialer, and Android
                    // requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                break;
        }
    }

    //底部按钮选择对应监听事件
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Both calls below fire the other listener synchronously on the UI thread. Setting
            // isScrolling first means that echo sees the flag and skips its own switch. For
            // example, checking the second button calls setCurrentItem(1), and onPageSelected(1)
            // then only updates currentTab.
            if (!isScrolling)
            {
                isScrolling = true;
                switch (checkedId)
                {
                    case R.id.convenience_shop_detail_layout_rb_first:
                        //设置ViewPager对应页码
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.convenience_shop_detail_layout_rb_second:
                        //设置ViewPager对应页码
                        viewPager.setCurrentItem(1);
                        break;
                }
                // The flag is cleared only after the nested listener call has returned, which is
                // what lets the next real user action pass the guard.
                isScrolling = false;
            }
        }
    };

    //ViewPager滑动监听事件
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // currentTab is updated before the guard, so it follows the visible page even when the
            // change came from the RadioGroup.
            currentTab = position;
            if (!isScrolling)
            {
                // This mirrors the RadioGroup listener. Each check is made only if the button is
                // not already checked, and the flag stops onCheckedChanged from calling
                // setCurrentItem back.
                isScrolling = true;
                switch (position)
                {
                    case 0:
                        //设置底部按钮对应选中项
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.convenience_shop_detail_layout_rb_first)
                        {
                            mRadioGroup.check(R.id.convenience_shop_detail_layout_rb_first);
                        }
                        break;
                    case 1:
                        //设置底部按钮对应选中项
                        if (mRadioGroup.getCheckedRadioButtonId() != R.id.convenience_shop_detail_layout_rb_second)
                        {
                            mRadioGroup.check(R.id.convenience_shop_detail_layout_rb_second);
                        }
                        break;
                }
                isScrolling = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };
}
