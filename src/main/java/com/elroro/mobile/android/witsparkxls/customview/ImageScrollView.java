/*
 * A ViewPager with its own PagerAdapter that builds one ImageView per uri in mUris. Each image is
 * loaded through ImageLoader with options built from mDefaultResId, and the view is removed when
 * its page is destroyed. setImageUriList copies the new uris, refreshes the adapter and jumps to
 * the first page. Because getItemPosition answers POSITION_NONE for every page, all existing pages
 * are rebuilt. Clicks on any image go to the one listener set by setClickListener.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The sideways paging image strip inside ScrollImage. An empty or failing uri shows the default
 * image.
 */
public class ImageScrollView extends ViewPager {

    /** Told the index (from 0) of the image paged to. */
    public interface ScrollToScreenCallback {
        void callback(int currentIndex);
    }

    /**
     * Final and only ever refilled, so the adapter counts and reads the same list object
     * throughout.
     */
    private final List<String> mUris = new ArrayList<>();
    private int mDefaultResId;
    private View.OnClickListener mClickListener;

    public ImageScrollView(Context context) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUris.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The listener field is read when an image is clicked, so setClickListener also
                // works for pages built before it was called.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onClick(v);
                        }
                    }
                });
                // mDefaultResId is read as each page is built, so pages built after a later
                // setImageUriList use its new default.
                ImageLoader.getInstance().displayImage(mUris.get(position), image, Utils.getOptions(mDefaultResId));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            /** A new list rebuilds every page. */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setImageUriList(List<String> uris, int defaultResId) {
        mUris.clear();
        // uris must not be null, since addAll throws NullPointerException on null.
        mUris.addAll(uris);
        mDefaultResId = defaultResId;
        getAdapter().notifyDataSetChanged();
        // Jumps back to page 0 without animation.
        setCurrentItem(0, false);
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }
}
