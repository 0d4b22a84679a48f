/*
 * Adds load-more on top of SwipeRefreshLayout. The RecyclerView child found after inflation
 * reports scrolls, and an upward drag is caught in dispatchTouchEvent; both funnel into
 * loadIfAtEnd. That method's loading flag is the only guard against repeat calls, so the caller
 * clears it with setLoading(false) when a load ends.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull down to refresh, and load more once the RecyclerView inside is scrolled (or pulled up) to its
 * end: onLoad is called once and isLoading() stays true until setLoading(false). A list too short to
 * fill the view loads more only after setLoadNoFull(true).
 */
public class CusSwipeRefreshLayout extends SwipeRefreshLayout {

    public enum Mode {
        BOTH, DISABLED
    }

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private Mode mode = Mode.BOTH;
    private boolean loading;
    private boolean loadNoFull;
    private RecyclerView list;
    /**
     * Minimum drag distance, in pixels, that counts as an upward pull.
     */
    private final int touchSlop;
    private float downY;

    public CusSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several RecyclerView children exist, each gets a listener but the last one becomes
        // list.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) getChildAt(i);
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        loadIfAtEnd();
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop) {
            loadIfAtEnd();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadIfAtEnd() {
        if (mode == Mode.BOTH && !loading && !isRefreshing() && onLoadListener != null && list != null
                && !list.canScrollVertically(1) && (loadNoFull || list.canScrollVertically(-1))) {
            // Set before the callback so scroll events it triggers don't call onLoad again.
            loading = true;
            onLoadListener.onLoad();
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Disabling also stops pull-to-refresh, not just load-more.
        setEnabled(mode != Mode.DISABLED);
    }

    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Colours of the refresh spinner, as colour resource ids.
     */
    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }
}
