/*
 * Shows enterprises as recycler rows with a logo, a name and, outside search mode, a letter header
 * and a divider. updateItems replaces the owned list and loadItems appends to it. The
 * SectionIndexer methods use the character code of each item's first sort letter as its section.
 * On each bind, hideLineAndLetter uses them to show the letter only on the first row of a section
 * and to hide the divider of a row whose next row starts a new section. In search mode the letter
 * is hidden when the holder is built, and the section logic is skipped.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class EnterpriseListAdapter extends CommonSearchAdapter<List<EnterpriseListEntity>, EnterpriseListAdapter.ViewHolder> implements SectionIndexer {
    private List<EnterpriseListEntity> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Fixed for each instance; it chooses between the plain search list and the lettered list.
     */
    private final boolean isSearch;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvLetter;
        private ImageView ivImage;
        private View root;
        private View vLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.enterprise_list_fragment_item_layout_tv_title);
            tvLetter = (TextView) itemView.findViewById(R.id.enterprise_list_fragment_item_layout_tv_letter);
            vLine = itemView.findViewById(R.id.enterprise_list_fragment_item_layout_line);
            ivImage = (ImageView) itemView.findViewById(R.id.enterprise_list_fragment_item_layout_iv_image);
            root = itemView.findViewById(R.id.enterprise_list_fragment_item_layout_ll_panel);
            // ViewHolder is an inner class, so it can read the adapter's mode here; in search mode
            // hideLineAndLetter is never called, so the letter stays hidden.
            if (isSearch) {
                tvLetter.setVisibility(View.GONE);
            }
        }
    }

    public EnterpriseListAdapter(Context context, boolean isSearch) {
        mContext = context;
        this.isSearch = isSearch;
    }

    public OnItemClickListener onItemClickListener;

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void updateItems(List<EnterpriseListEntity> items) {
        mDatas.clear();
        if (items != null) {
            mDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void loadItems(List<EnterpriseListEntity> items) {
        // A null page is ignored and no refresh happens.
        if (items != null) {
            mDatas.addAll(items);
            notifyDataSetChanged();
        }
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.enterprise_list_fragment_item_layout, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(param);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EnterpriseListEntity entity = mDatas.get(position);
        // Loads the logo through the shared ImageLoader, with options built around the no-image
        // resource.
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getLogo()), holder.ivImage, Utils.getOptions(R.mipmap.noimage));
        holder.tvTitle.setText(entity.getName());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(v, position);
                }
            }
        });
        if (!isSearch) {
            hideLineAndLetter(position, holder, entity);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; sections are addressed only by character code.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans the list in order and returns the first index whose uppercased first sort
        // character equals the section code, or -1 if none does; for example, sort letters "B"
        // give section 66, and the result is the index of the first such row.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort character as an int code, so 'C' gives 67; an empty sort string
        // throws StringIndexOutOfBoundsException here.
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    /**
     * Shows the letter header on the first item of each section and hides the divider
     * above the first item of the next section.
     */
    private void hideLineAndLetter(int position, ViewHolder viewHolder, EnterpriseListEntity entity) {
        // Any exception, such as one from an empty sort string, leaves the letter and divider
        // views as they already were.
        try {
            // Example with rows sorted A, A, B: row 0 is the first A, so its letter shows; row 1
            // is not, so its letter is hidden, and because row 2 starts B, row 1's divider is
            // hidden; row 2 shows its letter, and with no next row its divider is visible.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(entity.getSortLetters());
                // The divider is hidden only when a next row exists and that row begins a new
                // section, so the last row always keeps its divider.
                if (position + 1 < mDatas.size() && (position + 1 == getPositionForSection(getSectionForPosition(position + 1)))) {
                    viewHolder.vLine.setVisibility(View.GONE);
                } else {
                    viewHolder.vLine.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
                if (position + 1 < mDatas.size() && (position + 1 == getPositionForSection(getSectionForPosition(position + 1)))) {
                    viewHolder.vLine.setVisibility(View.GONE);
                } else {
                    viewHolder.vLine.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }
}
