/*
 * Pages through a list of photo entities, each shown from its local file or its uploaded URL. The
 * header title tracks the current position. In local mode, the header's right button deletes the
 * current photo, updates the pager, and sets the shortened list as the result after each delete.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.CheckPhotoEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the photos in "extras" full size, starting at "extra_position". With the action
 * PREVIEW_PHOTO_LOCAL the shown photo can be deleted; the remaining list goes back under
 * "extras" with RESULT_OK.
 */
public class TakePhotoPreviewActivity extends BaseActivity {

    private CusHeadView chHead;
    private ViewPager mViewPager;
    /**
     * Comes from the "extras" serializable extra; deletions change this list in place.
     */
    private List<CheckPhotoEntity> mPhotos;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_photo_preview_layout);
        chHead = (CusHeadView) findViewById(R.id.take_photo_preview_layout_ch_head);
        mViewPager = (ViewPager) findViewById(R.id.take_photo_preview_layout_viewpager);
        mPhotos = (List<CheckPhotoEntity>) getIntent().getSerializableExtra("extras");
        // Only this action shows the delete button, so other callers get a read-only preview.
        if ("PREVIEW_PHOTO_LOCAL".equals(getIntent().getAction())) {
            chHead.getRightTv().setText(R.string.delete);
            chHead.getRightTv().setVisibility(View.VISIBLE);
        }
        // The adapter is set before setCurrentItem so the starting position, "extra_position" or
        // 0, is within the pages.
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        mViewPager.setCurrentItem(getIntent().getIntExtra("extra_position", 0));
        // Called directly since no page-change callback is guaranteed for the starting page, e.g.
        // position 0.
        showTitle();
    }

    /** 例如 2/3 */
    private void showTitle() {
        chHead.getTvTitle().setText(String.format("%d/%d", mViewPager.getCurrentItem() + 1, mPhotos.size()));
    }

    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh ImageView that also serves as the page key, which
            // isViewFromObject compares by identity.
            ImageView image = new ImageView(TakePhotoPreviewActivity.this);
            CheckPhotoEntity photo = mPhotos.get(position);
            // A photo not yet uploaded is read from its file.
            ImageLoader.getInstance().displayImage(photo.isLocalPhoto()
                    ? "file://" + photo.getLocalPath() : Utils.getImageUrl(photo.getUrl()), image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused; a removed page is simply detached.
            container.removeView((View) object);
        }

        /** Rebuilds every page after a delete. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.common_head_layout_tv_right:
                // The current index is removed; the pager then clamps its position, e.g. deleting
                // the third of three photos leaves it on the second.
                mPhotos.remove(mViewPager.getCurrentItem());
                // The result is set after every delete, so a later back press still returns the
                // shortened list.
                setResult(RESULT_OK, new Intent().putExtra("extras", (Serializable) mPhotos));
                // Deleting the last photo leaves nothing to show, so the screen closes with the
                // empty list.
                if (mPhotos.isEmpty()) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                    // The title is refreshed here because the count changed even when the page
                    // number did not.
                    showTitle();
                }
                break;
        }
    }
}
