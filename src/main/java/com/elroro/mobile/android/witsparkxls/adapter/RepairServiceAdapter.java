/*
 * Shows repair requests in a RecyclerView, each row giving a date, title, message and a status
 * label mapped from a numeric state code. The adapter owns its list: loadItems appends,
 * updateItems replaces, removeItem drops one row, and getItemsId reads a row's id by position. The
 * tab value given to the constructor fixes the row layout and click wiring for the adapter's whole
 * life. Every click goes to the one registered listener with the clicked view and the row's
 * current adapter position.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.view.CusTextView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.RepairEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RepairServiceAdapter extends RecyclerView.Adapter<RepairServiceAdapter.MyViewHolder> {

    /**
     * Shared by all rows. The whole-row click is wired only if this is set when a row is bound, so
     * register it before items are shown.
     */
    private OnItemClickListener onItemClickListener;
    private List<RepairEntity> mDatas;
    private Context context;

    /**
     * Read both when binding and in the holder constructor, so it must stay the same after
     * construction. Being final, it does.
     */
    private final int TAB;
    public RepairServiceAdapter(Context context, int tab) {
        this.mDatas = new ArrayList<>();
        this.context = context;
        this.TAB = tab;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends after the existing rows. A null list leaves everything unchanged and sends no
     * notification.
     */
    public void loadItems(List<RepairEntity> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * The index must be in range. Only the removal is notified, so RecyclerView animates that row
     * instead of rebinding every row; the click listeners ask their holder for its position.
     */
    public void removeItem(int index) {
        mDatas.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Looks up by current position, so after removeItem every later row's index shifts down by
     * one.
     */
    public String getItemsId(int index) {
        return mDatas.get(index).getId();
    }

    /**
     * Unlike loadItems, a null list still clears the rows and notifies, leaving the list empty.
     */
    public void updateItems(List<RepairEntity> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Inflating against the parent without attaching it lets the row keep its layout root's size
     * params. RecyclerView attaches the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(context).inflate(R.layout.repair_service_item_layout, parent, false);
        //实例化viewholder
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each bind resets all four texts because holders are reused for other rows.
        RepairEntity entity = mDatas.get(position);
        holder.tvDate.setText(Utils.getDateFromTimeInMillis(entity.getDate()));
        holder.tvContent.setText(entity.getMessage());
        holder.tvTitle.setText(entity.getTitle());
        holder.tvStatus.setText(getState(entity.getState()));
        // With TAB 49 the revoke view reports the click; otherwise the status view does. Both pass
        // the row's current position, as a row click does, so the listener tells them apart by the
        // view it receives.
        if (TAB == 49) {
            holder.tvRevoke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClickListener(v, holder.getAdapterPosition());
                }
            });
        } else {
            holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClickListener(v, holder.getAdapterPosition());
                }
            });
        }
        // Set only when a listener exists. A holder bound before registration gets no row click
        // until it is bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClickListener(v, holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Starts from the untreated text, so any code outside 1 to 4 still shows untreated. A state
     * converting to 3 shows repairing; one converting to 7 falls through the switch and keeps the
     * default.
     */
    private String getState(String state) {
        String result = context.getString(R.string.untreated);
        switch (ConvertUtil.strToInt(state)) {
            case 1:
                result = context.getString(R.string.untreated);
                break;
            case 2:
                result = context.getString(R.string.has_accepted);
                break;
            case 3:
                result = context.getString(R.string.repairing);
                break;
            case 4:
                result = context.getString(R.string.repaired);
                break;

        }
        return result;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private CusTextView tvStatus;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvRevoke;


        public MyViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.repair_service_item_layout_tv_date);
            tvStatus = (CusTextView) view.findViewById(R.id.repair_service_item_layout_tv_status);
            tvTitle = (TextView) view.findViewById(R.id.repair_service_item_layout_tv_title);
            tvContent = (TextView) view.findViewById(R.id.repair_service_item_layout_tv_content);
            tvRevoke = (TextView) view.findViewById(R.id.repair_service_item_layout_tv_revoke);

            // Runs once per holder rather than on each bind, since the mode is fixed. When TAB is
            // 49, the revoke view is made visible and the status view's right drawable is removed.
            if (TAB == 49) {
                tvRevoke.setVisibility(View.VISIBLE);
                tvStatus.setRightDrawable(null);
            }

        }
    }


}
