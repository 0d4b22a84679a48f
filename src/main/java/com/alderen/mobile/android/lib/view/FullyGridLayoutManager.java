package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid for a RecyclerView inside a ScrollView: the grid is measured to its full height (the support
 * library's auto-measure lays out every row when the height is unbounded) and leaves scrolling to the
 * ScrollView.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
