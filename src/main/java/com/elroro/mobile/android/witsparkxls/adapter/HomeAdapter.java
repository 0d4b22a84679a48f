/*
 * Supplies the home-screen grid entries, each an icon above a label, built from fixed parallel
 * arrays of image and string resources. update copies those arrays into working lists. It then
 * removes entries whose flags are false in a preference file named by the stored user id, and
 * getView binds the working lists by index. A tap reports the label's string resource id, not the
 * position, to the registered listener.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alderen.mobile.android.lib.view.CusTextView;
import com.elroro.mobile.android.witsparkxls.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Runs parallel to mTextResArray: index i in both lists describes one entry, so every removal
     * has to happen in both lists together.
     */
    private List<Integer> mImgResArray=new ArrayList<Integer>();
    private List<Integer> mTextResArray=new ArrayList<Integer>();
    private SharedPreferences mConfigPreference;


    /**
     * Source order of the entries; it must keep the same length and order as mTextResArray1.
     */
    int[] mImgResArray1 = new int[]{
            R.mipmap.park_details,
            R.mipmap.park_dynamic,
            R.mipmap.dynamic_leadership,
            R.mipmap.window_of_enterprise,
            R.mipmap.merchants_settled};

    int[] mTextResArray1 = new int[]{
            R.string.park_details,
            R.string.park_dyamnics,
            R.string.leadership_introduction,
            R.string.window_of_enterprise,
            R.string.merchants_settled};
    private int itemHeight = 0;


    public HomeAdapter(Context context) {
        // The preference file name comes from the user id stored in the shared "WitsPark"
        // preferences, so each user's home flags are kept separately.
        String userId=context.getSharedPreferences("WitsPark", Context.MODE_PRIVATE).getString("user_id_xls","");
        this.mConfigPreference =context.getSharedPreferences(userId, Context.MODE_PRIVATE);
        mContext = context;
        // The lists are built right away, so the adapter can be used as soon as it is constructed.
        update();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the entries, dropping those disabled in the user's config preferences.
     */
    public void update() {
        mImgResArray.clear();
        mTextResArray.clear();
        for (int i = 0; i < mImgResArray1.length; i++) {
            mImgResArray.add(mImgResArray1[i]);
        }
        for (int i = 0; i < mTextResArray1.length; i++) {
            mTextResArray.add(mTextResArray1[i]);
        }



        // Flags default to true, so an entry is removed only when its key is stored as false.
        if (!mConfigPreference.getBoolean("home_supermarket",true)) {
            // The (Integer) casts select List.remove(Object), which removes by value; without them
            // the int resource id would be taken as an index.
            mTextResArray.remove((Integer) R.string.supermarkt_of_enterprise);
            mImgResArray.remove((Integer) R.mipmap.home_enterprise_supermarket);
        }

        if (!mConfigPreference.getBoolean("HOME_property",true)) {
            // Text and image are removed together, and only when the label is present, which keeps
            // the two lists aligned.
            if (mTextResArray.contains(R.string.property_services)) {
                mTextResArray.remove((Integer) R.string.property_services);
                mImgResArray.remove((Integer) R.mipmap.home_property);
            }
        }

        if (!mConfigPreference.getBoolean("home_card_manager",true)) {
            if (mTextResArray.contains(R.string.card_management)) {
                mTextResArray.remove((Integer) R.string.card_management);
                mImgResArray.remove((Integer) R.mipmap.home_card_manager);
            }
        }

        if (!mConfigPreference.getBoolean("home_convenience",true)) {
            if (mTextResArray.contains(R.string.convenience_services)) {
                mTextResArray.remove((Integer) R.string.convenience_services);
                mImgResArray.remove((Integer) R.mipmap.home_convenience_services);
            }
        }


        notifyDataSetChanged();
    }

    public int getItemHeight() {
        return itemHeight;
    }


    @Override
    public int getCount() {
        return mTextResArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mTextResArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertView1 = LayoutInflater.from(mContext).inflate(R.layout.home_item_layout, null);
        CusTextView tvTextView = (CusTextView) convertView1.findViewById(R.id.property_services_item_layout_tv_text);
        // Positions past the end of the label list get an empty row.
        if (position < mTextResArray.size()) {
            tvTextView.setTopDrawable(mContext.getResources().getDrawable(mImgResArray.get(position)));
            tvTextView.setText(mTextResArray.get(position));
            tvTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the label's string resource id, read from the list at the moment
                        // of the tap.
                        onItemClickListener.onClickListener(v, mTextResArray.get(position));
                    }
                }
            });
        }
        return convertView1;
    }
}
