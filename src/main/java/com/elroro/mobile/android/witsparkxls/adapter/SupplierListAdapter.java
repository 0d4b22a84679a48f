/*
 * Lists suppliers with a name, address, staff scale and contact, in one of two modes fixed at
 * construction. When editable, rows act as a single-choice list: mChoicePosition holds the chosen
 * row and mChoiceItem the checkbox currently showing it. getChioceItem returns the chosen
 * supplier, or null when nothing is chosen. When not editable, the checkboxes are hidden and a row
 * click goes to the registered listener with its bound position. updateItems replaces the rows and
 * clears the choice; loadItems appends and keeps it, since existing positions do not move.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.SupplierEntity;

import java.util.ArrayList;
import java.util.List;

public class SupplierListAdapter extends RecyclerView.Adapter<SupplierListAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    private List<SupplierEntity> mDatas;
    /**
     * -1 means nothing is chosen; any other value is an index into mDatas.
     */
    private int mChoicePosition = -1;
    /**
     * The checkbox of whichever holder is showing the chosen row, so a new choice can uncheck it
     * directly without rebinding. It is null when that row is not bound to a holder or nothing is
     * chosen.
     */
    private CheckBox mChoiceItem = null;
    private boolean isEditable = false;

    private Context context;

    public SupplierListAdapter(Context context, boolean isEditable) {
        mDatas = new ArrayList<>();
        this.context = context;
        this.isEditable = isEditable;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateItems(List<SupplierEntity> datas) {
        mDatas.clear();
        // The choice is reset here because the old index and checkbox refer to rows that are gone.
        mChoicePosition = -1;
        mChoiceItem = null;
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();

    }

    /**
     * Appending leaves earlier positions in place, so the current choice stays valid.
     */
    public void loadItems(List<SupplierEntity> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(context).inflate(R.layout.supplier_list_item_layout, null);

        //实例化viewholder
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public SupplierEntity getChioceItem() {
        return mChoicePosition != -1 ?  mDatas.get(mChoicePosition) : null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SupplierEntity supplierEntity = mDatas.get(position);
        //设置名称
       holder.tvTitle.setText(supplierEntity.getName());
       // Each line is a label and a value joined by a full-width colon. The scale line also
       // appends the people unit, giving label, colon, 120 and then the unit for a supplier of
       // 120.
       holder.tvAddress.setText(String.format("%s：%s",context.getString(R.string.address),supplierEntity.getAddress()));
       holder.tvPeopleNumber.setText(String.format("%s：%s%s",context.getString(R.string.scale),supplierEntity.getPeopleNumer(),context.getString(R.string.people)));
       holder.tvPhone.setText(String.format("%s：%s",context.getString(R.string.contact_information),supplierEntity.getContacPhone()));

        if (isEditable) {
            // The check state is reset on every bind because a recycled checkbox may still show
            // another row's state.
            holder.cbChoice.setChecked(position == mChoicePosition);
            if (position == mChoicePosition) {
                mChoiceItem = holder.cbChoice;
            } else if (mChoiceItem == holder.cbChoice) {
                mChoiceItem = null;
            }
            // Clicking the row or the checkbox does the same thing: uncheck the previous choice,
            // check this one, and record its checkbox and position. Choosing row 2 and then row 5
            // leaves only row 5 checked, with mChoicePosition at 5.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChoiceItem != null) {
                        mChoiceItem.setChecked(false);
                    }
                    holder.cbChoice.setChecked(true);
                    mChoiceItem = holder.cbChoice;
                    mChoicePosition = position;
                }
            });
            holder.cbChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChoiceItem != null) {
                        mChoiceItem.setChecked(false);
                    }
                    holder.cbChoice.setChecked(true);
                    mChoiceItem = holder.cbChoice;
                    mChoicePosition = position;
                }
            });
        } else {
           holder.root.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   onItemClickListener.onClickListener(v, position);
               }
           });
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public SupplierEntity getItem(int index) {
        return mDatas.get(index);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView tvTitle;
        private TextView tvAddress;
        private TextView tvPeopleNumber;
        private TextView tvPhone;
        private CheckBox cbChoice;


        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.supplier_list_item_layout_root);
            tvTitle = (TextView) view.findViewById(R.id.supplier_list_item_layout_tv_title);
            tvAddress = (TextView) view.findViewById(R.id.supplier_list_item_layout_tv_grade_title);
            tvPeopleNumber = (TextView) view.findViewById(R.id.supplier_list_item_layout_tv_address);
            tvPhone = (TextView) view.findViewById(R.id.supplier_list_item_layout_tv_evaluate);
            cbChoice = (CheckBox) view.findViewById(R.id.supplier_list_item_layout_cb_choice);

            // isEditable is read from the outer adapter, so in non-editable mode the checkbox is
            // hidden once per holder.
            if (!isEditable) {
                cbChoice.setVisibility(View.GONE);
            }
        }
    }

}
