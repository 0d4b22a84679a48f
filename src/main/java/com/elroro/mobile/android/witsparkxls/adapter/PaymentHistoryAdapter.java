/*
 * Shows a list of payment records as cards whose wording and buttons depend on a tab value fixed
 * at construction (36, 37, 38 or 39). Callers replace the backing list with updateItems or append
 * to it with loadItems. Each bind fills the title, organization, pay method, summary sentence,
 * time and amount from one entity, and records that entity by top-up id in mMaps. removeItemById
 * depends on that map, so it can only remove rows that have been bound at least once. Clicks on
 * the pay button, the title and, for tab 38, the delete button all go to the one inherited
 * item-click listener.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.PaymentHistoryEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentHistoryAdapter extends CommonOwnerAdapter<List<PaymentHistoryEntity>, PaymentHistoryAdapter.ViewHolder> {
    private Context mContext;

    private List<PaymentHistoryEntity> mDatas = new ArrayList<>();
    /**
     * Maps top-up id to entity. It is filled only in onBindViewHolder and updateItems never clears
     * it, so an id that was never displayed is unknown here.
     */
    private Map<String, PaymentHistoryEntity> mMaps = new HashMap<String, PaymentHistoryEntity>();
    /**
     * Selects both the summary text built in onBindViewHolder and which buttons the ViewHolder
     * constructor shows; it cannot change after construction.
     */
    private int mTab = 0;

    public PaymentHistoryAdapter(Context ctx, int tab) {
        mContext = ctx;
        mTab = tab;
    }

    @Override
    public void updateItems(List<PaymentHistoryEntity> entities) {
        // Replaces the whole list; null leaves it empty, and the full refresh redraws every row.
        mDatas.clear();
        if (entities != null) {
            mDatas.addAll(entities);
        }
        notifyDataSetChanged();
    }

    @Override
    public void loadItems(List<PaymentHistoryEntity> entities) {
        // Appends to the list; a null list is ignored and no refresh is sent.
        if (entities != null) {
            mDatas.addAll(entities);
            notifyDataSetChanged();
        }
    }

    @Override
    public String getItemsId(int index) {
        // The row id handed to the shared adapter base is the top-up id; an out-of-range index
        // throws.
        return mDatas.get(index).getTopUpId();
    }

    @Override
    public PaymentHistoryEntity getItem(int index) {
        return mDatas.get(index);
    }

    @Override
    public void cancelOrSelectedAll() {

    }

    /**
     * Removes by position with an animated removal; out-of-range indices are ignored, and mMaps
     * keeps its entry for the removed entity.
     */
    public void remove(int index) {
        if (index >= 0 && index < mDatas.size()) {
            mDatas.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void removeItemById(String topUpId) {
        // Removes the entity object recorded at bind time from mDatas, so the row goes from
        // whatever index it now has; an unknown id does nothing.
        if (mMaps.containsKey(topUpId)) {
            mDatas.remove(mMaps.get(topUpId));
            mMaps.remove(topUpId);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.payment_history_item_layout, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        PaymentHistoryEntity entity = mDatas.get(position);
        // Registers the row so removeItemById can find it later; a repeated id overwrites the
        // earlier entity.
        mMaps.put(entity.getTopUpId(), entity);

        viewHolder.tvCompany.setText(entity.getOrgnization());
        // A pay method of 0 picks the order_zfb string and any other value picks the order_wzf
        // string; either is appended after the pay_method_colon label.
        viewHolder.tvPaymethod.setText(String.format("%s%s", mContext.getString(R.string.pay_method_colon), entity.getPaymenthod()==0?mContext.getString(R.string.order_zfb):mContext.getString(R.string.order_wzf)));
        // Tabs 36 and 37 build the same sentence and differ only in its last string; tab 39 keeps
        // just the date; tab 38 uses a fixed string. Any other tab value leaves tvContent as the
        // recycled view had it.
        switch (mTab) {
            case 38: // 未缴费
                viewHolder.tvContent.setText(R.string.unpayment_history_title1);
                break;

            case 36: // 已缴费
                // The sentence has seven parts: title1, the date, title2, the amount as
                // Float.toString (100 prints as 100.0, 12.5 as 12.5), the money unit, the water or
                // electricity label, and the completed suffix. The year, month and day strings
                // become part of a SimpleDateFormat pattern, so any ASCII letters in them would be
                // read as pattern letters. A type of exactly "W" picks the water label, and a null
                // type throws.
                viewHolder.tvContent.setText(String.format("%s%s%s%s%s%s%s",
                        mContext.getString(R.string.payment_history_title1),
                        Utils.getDateFromTimeInMillis(entity.getDate(), new SimpleDateFormat(String.format("yyyy%sMM%sdd%s", mContext.getString(R.string.year), mContext.getString(R.string.month), mContext.getString(R.string.day)))),
                        mContext.getString(R.string.payment_history_title2),
                        Float.valueOf(entity.getMoney()),
                        mContext.getString(R.string.money),
                        entity.getType().equals("W")?mContext.getString(R.string.charge_for_water):mContext.getString(R.string.electricity_fees),
                        mContext.getString(R.string.payment_history_title_completed)));
                break;

            case 37: // 已缴费
                viewHolder.tvContent.setText(String.format("%s%s%s%s%s%s%s",
                        mContext.getString(R.string.payment_history_title1),
                        Utils.getDateFromTimeInMillis(entity.getDate(), new SimpleDateFormat(String.format("yyyy%sMM%sdd%s", mContext.getString(R.string.year), mContext.getString(R.string.month), mContext.getString(R.string.day)))),
                        mContext.getString(R.string.payment_history_title2),
                        Float.valueOf(entity.getMoney()),
                        mContext.getString(R.string.money),
                        entity.getType().equals("W") ? mContext.getString(R.string.charge_for_water) : mContext.getString(R.string.electricity_fees),
                        mContext.getString(R.string.payment_history_title_payed)));
                break;

            case 39: // 已退款
                // This is the shortest form: title1, the date and the refund suffix, with no
                // amount or fee type.
                viewHolder.tvContent.setText(String.format("%s%s%s", mContext.getString(R.string.payment_history_title1), Utils.getDateFromTimeInMillis(entity.getDate(), new SimpleDateFormat(String.format("yyyy%sMM%sdd%s", mContext.getString(R.string.year), mContext.getString(R.string.month), mContext.getString(R.string.day)))), mContext.getString(R.string.payment_history_title_refund)));
                break;

        }

        // Shows the full timestamp in 24-hour form, separate from the localized date used in the
        // summary.
        viewHolder.tvDate.setText(Utils.getDateFromTimeInMillis(entity.getDate(), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
        // Shows the amount after the trade_money label, a full-width colon and a yuan sign, using
        // the same Float text as the summary.
        viewHolder.tvMoney.setText(String.format("%s：￥%s", mContext.getString(R.string.trade_money), Float.valueOf(entity.getMoney())));
        viewHolder.tvTitle.setText(entity.getType().equals("W")?R.string.charge_for_water_pay_title:R.string.electricity_fees_pay_title);

        // All three listeners report the row's current position (rows below a removed one are not
        // rebound), and the receiver tells them apart by the clicked view.
        viewHolder.tvPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!= null) {
                    // getAdapterPosition returns -1 (NO_POSITION) when the holder is no longer
                    // bound, so the receiver must check the position before indexing.
                    onItemClickListener.onClickListener(v, viewHolder.getAdapterPosition());
                }
            }
        });

        // Only tab 38 gets a delete listener, which matches the ViewHolder making tvDel visible
        // only for that tab. Every holder shares the same fixed tab, so no holder ever needs the
        // listener cleared.
        if (mTab==38) {
            viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!= null) {
                        onItemClickListener.onClickListener(v, viewHolder.getAdapterPosition());
                    }
                }
            });
        }

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!= null) {
                    onItemClickListener.onClickListener(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * This is an inner class so it can read mTab and mContext. Button visibility is set once per
     * holder here rather than on each bind, which works because mTab is fixed for the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvCompany;
        private TextView tvContent;
        private TextView tvDel;
        private TextView tvDate;
        private TextView tvMoney;
        private TextView tvPaymethod;
        private TextView tvPayment;
        private View vLine;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_title);
            tvCompany = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_company);
            tvContent = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_content);
            tvDel = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_del);
            tvDate = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_date);
            tvMoney = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_money);
            tvPaymethod = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_paymenthod);
            tvPayment = (TextView) view.findViewById(R.id.payment_history_item_layout_tv_payment);
            vLine = view.findViewById(R.id.payment_history_item_layout_v_line);

            switch (mTab) {
                case 36:
                    tvPayment.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    break;

                case 37:
                    tvPayment.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    break;

                case 38:
                    tvPayment.setText(R.string.pay_immediately);
                    tvDel.setVisibility(View.VISIBLE);
                    break;

                case 39:
                    // Tab 39 greys the delete text but leaves its visibility at the layout
                    // default.
                    tvDel.setTextColor(mContext.getResources().getColor(R.color.common_gray_title_color));
                    tvPayment.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
