/*
 * Shows four placeholder objects through RentAdapter in a RecyclerView built in code, not
 * inflated. The list and adapter are created once in onCreate, and onCreateView only makes the
 * bare view. onResume attaches a layout manager, animator and the adapter each time the fragment
 * resumes.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elroro.mobile.android.witsparkxls.adapter.RentAdapter;

import java.util.ArrayList;
import java.util.List;

public class DecorateFragment extends Fragment {
    private RecyclerView mRecycleView = null;
    private List<Object> mList = new ArrayList<Object>();
    private RentAdapter mAdapter = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList.add(new Object());
        mList.add(new Object());
        mList.add(new Object());
        mList.add(new Object());
        // The false flag is passed to RentAdapter as it stands.
        mAdapter = new RentAdapter(mList, getActivity().getApplicationContext(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecycleView = new RecyclerView(getActivity().getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecycleView.setLayoutParams(params);
        return mRecycleView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return installs a new layout manager and re-sets the same
        // adapter. mRecycleView must already exist from onCreateView.
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
