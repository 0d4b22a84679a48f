/*
 * Lists enterprises with a logo, a name and a check box, and tracks one picked index in
 * selectedPosition, which getSelectedItemId and getSelectedItemName read back. A click on the row
 * or on its box unchecks the previously checked box through mLastChecked and records the new
 * position. Outside search mode, rows are grouped by the first character of each entity's sort
 * letters. The first row of each group shows the letter, and a row's divider is hidden when the
 * next row starts a new group. Group lookups are linear scans over mDatas, so each bind may scan
 * the list up to four times.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapterEnterpriseListAdapter extends CommonSearchAdapter<List<EnterpriseListEntity>, PersonAdapterEnterpriseListAdapter.ViewHolder> implements SectionIndexer {
    public OnItemClickListener onItemClickListener;

    private Context mContext;

    private List<EnterpriseListEntity> mDatas = new ArrayList<>();

    /**
     * A value of -1 means nothing is picked. updateItems and loadItems do not reset it, so after a
     * replace it names whatever entry now sits at that index.
     */
    private int selectedPosition = -1;
    /**
     * Holds the check box currently showing the selection, so a new pick can uncheck it without a
     * rebind.
     */
    private CheckBox mLastChecked = null;

    /**
     * Fixed at construction; true hides the letter header in every holder and skips the grouping
     * in onBindViewHolder.
     */
    private final boolean isSearch;

    public PersonAdapterEnterpriseListAdapter(Context ctx, boolean isSearch) {
        mContext = ctx;
        this.isSearch = isSearch;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    @Override
    public void updateItems(List<EnterpriseListEntity> data) {
        mDatas.clear();

        if (data != null) {
            mDatas.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public void loadItems(List<EnterpriseListEntity> data) {
        if (data != null) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public String getItemsId(int index) {
        return mDatas.get(index).getId();
    }

    @Override
    public Object getItem(int index) {
        return mDatas.get(index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.person_adapter_enterprise_list_item_layout, null);
        // The view was inflated without a parent, so layout params are set here, matching the
        // parent in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(params);
        return new ViewHolder(convertView);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedItemId() {
        String result = null;

        // Returns null when nothing is picked or when the list has shrunk below the saved index.
        if (selectedPosition != -1 && selectedPosition < mDatas.size()) {
            result = mDatas.get(selectedPosition).getId();
        }

        return result;
    }

    public String getSelectedItemName() {
        String result = null;

        if (selectedPosition != -1 && selectedPosition < mDatas.size()) {
            result = mDatas.get(selectedPosition).getName();
        }

        return result;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final EnterpriseListEntity entity = mDatas.get(position);
        // logo
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getLogo()), viewHolder.ivImage, Utils.getOptions(R.mipmap.noimage));
        viewHolder.tvTitle.setText(entity.getName());

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks the previous box, then records this row. The position is the one
                // captured at bind time, not re-read at click time.
                if (mLastChecked!=null) {
                    mLastChecked.setChecked(false);
                }

                selectedPosition = position;
                mLastChecked = viewHolder.rbChecked;
                if (!mLastChecked.isChecked()) {
                    mLastChecked.setChecked(true);
                }
            }
        });

        viewHolder.rbChecked.setTag(position);
        // Holders are recycled, so the box state is reset from selectedPosition on every bind, and
        // mLastChecked follows the selected row's box whenever that row is rebound.
        viewHolder.rbChecked.setChecked(selectedPosition == position);
        if (selectedPosition == position) {
            mLastChecked = viewHolder.rbChecked;
        }

        viewHolder.rbChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before onClick runs, so a click on the already-checked
                // box first unchecks it, and the steps below check it again, keeping the pick.
                // Example: a checked box is clicked, the toggle makes it false, setChecked(false)
                // changes nothing, isChecked is false, and setChecked(true) restores it.
                if (mLastChecked!=null) {
                    mLastChecked.setChecked(false);
                }

                selectedPosition = position;
                mLastChecked = viewHolder.rbChecked;
                if (!mLastChecked.isChecked()) {
                    mLastChecked.setChecked(true);
                }
            }
        });

        if (!isSearch) {
            hideLineAndLetter(position, viewHolder, entity);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public Object[] getSections() {
        // No section array is given; only the position and section lookups are provided.
        return null;
    }

    /**
     * 根据当前位置获取分类的首字母的Char ASCII值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter as given; for example, "B" gives 66. An
        // empty string throws.
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose uppercased first sort letter equals the code, or -1. A
        // lowercase letter gives a code ("b" gives 98) that the uppercase comparison never
        // matches, so such rows get -1.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * This public inner class reads isSearch, so letter visibility is fixed per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvLetter;
        private View vLine;

        private ImageView ivImage;
        private CheckBox rbChecked;

        private View root;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.enterprise_list_fragment_item_layout_tv_title);
            tvLetter = (TextView) view.findViewById(R.id.enterprise_list_fragment_item_layout_tv_letter);
            vLine = view.findViewById(R.id.enterprise_list_fragment_item_layout_line);
            ivImage = (ImageView) view.findViewById(R.id.enterprise_list_fragment_item_layout_iv_image);
            root = view.findViewById(R.id.enterprise_list_fragment_item_layout_ll_panel);
            rbChecked = (CheckBox) view.findViewById(R.id.enterprise_list_fragment_item_layout_rb_check);

            if (isSearch) {
                tvLetter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example with sort letters A, A, B: row 0 starts A, so the letter shows, and because row 1
     * starts no group, the divider shows. Row 1 hides the letter and, because row 2 starts B,
     * hides its divider. Row 2 shows B and, being last, shows the divider. Any exception, such as
     * one from an empty sort string, is swallowed and leaves the row's views as they were.
     */
    private void hideLineAndLetter(int position, ViewHolder viewHolder, EnterpriseListEntity entity) {
        try {
            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);

            // 如果当前位置等于该分类首字母的Char的位置，则认为该位置是当前分类的第一个位置
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(entity.getSortLetters());

                // 下一个是第一个，隐藏下划线
                if (position + 1 < mDatas.size() && (position + 1) == getPositionForSection(getSectionForPosition(position + 1))) {
                    viewHolder.vLine.setVisibility(View.GONE);
                } else {
                    // 不是也显示
                    viewHolder.vLine.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);

                if (position + 1 < mDatas.size() && (position + 1) == getPositionForSection(getSectionForPosition(position + 1))) {
                    viewHolder.vLine.setVisibility(View.GONE);
                } else {
                    // 不是也显示
                    viewHolder.vLine.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {

        }
    }
}
