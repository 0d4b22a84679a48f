/*
 * Binds enterprise appeal entities to recycler rows that show title, state, publish date, handling
 * and publishing departments, and content. The adapter owns its list: loadItems appends a page and
 * updateItems replaces the whole list, and each then refreshes every row through
 * notifyDataSetChanged. A row tap goes to the listener set through setOnItemClickListener, with
 * the position from bind time. getItemsId and getItem read the same backing list by position.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseAppealAdapter extends CommonSearchAdapter<List<EnterpriseAppealEntity>, EnterpriseAppealAdapter.ViewHolder> {

    /**
     * Every position-based method reads this list, and only loadItems and updateItems change it.
     */
    private List<EnterpriseAppealEntity> mDatas=new ArrayList<>();
    private Context mContext;
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvDealDepartment;
        public TextView tvPublishDepartment;
        public TextView tvState;
        public TextView tvContent;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle= (TextView) itemView.findViewById(R.id.enterprise_appeal_item_layout_tv_title);
            tvDate= (TextView) itemView.findViewById(R.id.enterprise_appeal_item_layout_tv_date);
            tvDealDepartment= (TextView) itemView.findViewById(R.id.enterprise_appeal_item_layout_tv_deal_department);
            tvPublishDepartment= (TextView) itemView.findViewById(R.id.enterprise_appeal_item_layout_tv_publish_department);
            tvState= (TextView) itemView.findViewById(R.id.enterprise_appeal_item_layout_tv_state);
            tvContent= (TextView) itemView.findViewById(R.id.enterprise_appeal_item_layout_tv_content);
        }
    }
    public EnterpriseAppealAdapter(Context context){
        mContext=context;
    }

    /**
     * Optional; taps are dropped while it is null.
     */
    private OnItemClickListener onItemClickListener;

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public void loadItems(List<EnterpriseAppealEntity> datas){
        // A null page is ignored and the current rows stay as they are, unlike updateItems, which
        // clears first.
        if (datas==null)return;
        mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public void updateItems(List<EnterpriseAppealEntity> datas){
        // The list is cleared before the null check, so passing null empties it.
        mDatas.clear();
        if (datas!=null){
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout root's layout attributes are not
        // applied; the explicit MATCH_PARENT params below set its size instead.
        View view= LayoutInflater.from(mContext).inflate(R.layout.enterprise_appeal_item_layout,null);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(param);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EnterpriseAppealEntity entity=mDatas.get(position);
        holder.tvTitle.setText(entity.getTitle());
        holder.tvState.setText(entity.getStateStr());
        holder.tvDate.setText(Utils.getDateFromTimeInMillis(entity.getPublishTime()));
        // An empty department sets blank text so a reused holder does not keep the previous row's
        // value; a non-empty one is shown after the management-department label and a full-width
        // colon.
        if (entity.getDepartment().length()>0){
            holder.tvDealDepartment.setText(String.format("%s：%s",mContext.getString(R.string.management_department),entity.getDepartment()));
        }else {
            holder.tvDealDepartment.setText("");
        }

        holder.tvPublishDepartment.setText(String.format("%s",entity.getPublishDepartment()));
        // Two full-width spaces in front of the content indent its first line.
        holder.tvContent.setText("　　"+entity.getContent());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    // Reports the position captured when the row was bound, not one read at click
                    // time.
                    onItemClickListener.onClickListener(v,position);
                }
            }
        });


    }

    @Override
    public String getItemsId(int position) {
        return mDatas.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
