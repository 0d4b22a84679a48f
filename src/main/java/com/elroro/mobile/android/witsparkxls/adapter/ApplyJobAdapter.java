/*
 * Feeds a RecyclerView one row per element of the list given at construction, each row a fresh
 * applyjob_frag_item_layout. onBindViewHolder sets nothing, so every row shows the layout as
 * inflated and the elements themselves are never read.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elroro.mobile.android.witsparkxls.R;

import java.util.List;

public class ApplyJobAdapter extends RecyclerView.Adapter<ApplyJobAdapter.ApplyJobViewHolder> {
    private List<Object> mData = null;
    private LayoutInflater mInflater = null;

    public ApplyJobAdapter(List<Object> data, Context context) {
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ApplyJobAdapter.ApplyJobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // parameters and leaves adding the view to the RecyclerView.
        ApplyJobAdapter.ApplyJobViewHolder ajvh = new ApplyJobAdapter.ApplyJobViewHolder(
                mInflater.inflate(R.layout.applyjob_frag_item_layout, parent, false));
        return ajvh;
    }

    @Override
    public void onBindViewHolder(ApplyJobAdapter.ApplyJobViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The list is held as passed, so its current size is the row count, and the adapter must
        // be notified after the caller changes it.
        return mData.size();
    }

    public static class ApplyJobViewHolder extends RecyclerView.ViewHolder {
        public ApplyJobViewHolder(View itemView) {
            super(itemView);
        }
    }
}
