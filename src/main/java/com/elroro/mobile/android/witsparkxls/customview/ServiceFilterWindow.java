/*
 * Shows a popup list of service types with an "all" row on top, and reports which row the user
 * taps. The window owns a RecyclerView whose inner adapter reads the list given to update and the
 * listener given to setOnChangeItemListener. A tap calls onChanged with the adapter position, the
 * type's value (null for "all") and the shown title. setSelectedPosition stores the highlighted
 * position in the window, and the adapter reads that field while binding, so the two share it. The
 * popup spans the display's full width and a third of its height.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class ServiceFilterWindow extends PopupWindow {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ItemsAdapter adapter;
    public OnChangeItemListener onClickListener;
    private List<ServiceTypeEntity> mDatas = new ArrayList<>();
    /**
     * Adapter position of the highlighted row, where 0 is the "all" row and list item i sits at
     * position i + 1; the default of 0 highlights "all".
     */
    private int mSelectedPosition = 0;

    public ServiceFilterWindow(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.service_filter_layout, null);
        setContentView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.service_filter_layout_rv_list);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Divider thickness comes from a dimension resource in pixels and is drawn in light gray
        // between rows.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.recycler_view_line_light_height);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, size, mContext.getResources().getColor(R.color.light_gray_color)));
        adapter = new ItemsAdapter(mContext);
        adapter.updateItems(mDatas);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnChangeItemListener(onClickListener);
        setOutsideTouchable(true);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Sized from the default display, so on a screen 1920 px tall the popup is 640 px high
        // after integer division.
        setWidth(display.getWidth());
        setHeight(display.getHeight() / 3);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.white));
    }

    /**
     * Keeps the listener and hands it to the adapter, since the adapter's click handlers fire it;
     * only the last listener passed is kept.
     */
    public void setOnChangeItemListener(OnChangeItemListener onClickListener) {
        this.onClickListener = onClickListener;
        if (adapter != null)
            adapter.setOnChangeItemListener(onClickListener);
    }

    /**
     * Stores the caller's list reference and rebinds the adapter; passing null leaves only the
     * "all" row, because getItemCount then returns 1.
     */
    public void update(List<ServiceTypeEntity> list) {
        mDatas = list;
        if (adapter != null)
            adapter.updateItems(mDatas);
    }

    /**
     * Takes an adapter position, not a list index; redrawing every row lets the old highlighted
     * row go back to the normal text colour.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * True when only the "all" row exists, i.e. the list is null or empty; with three types the
     * count is 4 and this returns false.
     */
    public boolean isEmpty() {
        return adapter == null || adapter.getItemCount() <= 1;
    }

    public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {
        private List<ServiceTypeEntity> mArray = new ArrayList<>();
        private Context context;

        public ItemsAdapter(Context context) {
            this.context = context;
        }

        public OnChangeItemListener listener;

        public void setOnChangeItemListener(OnChangeItemListener listener) {
            this.listener = listener;
        }

        /**
         * Replaces the backing list and redraws all rows, with no diffing.
         */
        public void updateItems(List<ServiceTypeEntity> array) {
            mArray = array;
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.service_filter_item_layout_tv_title);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so match-parent params are set by hand on the next lines.
            View view = LayoutInflater.from(context).inflate(R.layout.service_filter_item_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Position 0 is the "all" entry; the rest map to mArray shifted by one
            if (position == 0) {
                holder.tvTitle.setText(context.getString(R.string.all));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onChanged(position, getItemsId(position), context.getString(R.string.all));
                    }
                });
            } else {
                // Row positions are shifted by one for the "all" row, so position 3 binds
                // mArray.get(2).
                ServiceTypeEntity type = mArray.get(position - 1);
                final String name = type.getTitle();
                holder.tvTitle.setText(name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onChanged(position, getItemsId(position), name);
                    }
                });
            }
            // Set on every bind because views are recycled; a reused row would otherwise keep the
            // blue of a row it showed before.
            holder.tvTitle.setTextColor(mSelectedPosition == position ? mContext.getResources().getColor(R.color.blue)
                    : mContext.getResources().getColor(R.color.common_text_color));
        }

        /**
         * Returns null for the "all" row, else the value of the list item one below the position.
         */
        public String getItemsId(int position) {
            return position == 0 ? null : mArray.get(position - 1).getValue();
        }

        @Override
        public int getItemCount() {
            // One more than the list size to make room for the "all" row, and 1 when no list is
            // set.
            return mArray == null ? 1 : mArray.size() + 1;
        }
    }
}
