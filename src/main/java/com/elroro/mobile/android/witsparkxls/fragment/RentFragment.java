/*
 * Shows a vertical list that RentAdapter builds from a fixed list of four plain objects. The
 * adapter is made in onCreate and the RecyclerView is built in code in onCreateView. Only onResume
 * gives the list a layout manager and the adapter, so it stays empty until the fragment resumes.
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

public class RentFragment extends Fragment {

  private RecyclerView mRecycleView = null;
  private RentAdapter mAdapter = null;
  private List<Object> mList = new ArrayList<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Four entries give four rows; the objects carry no data of their own.
    mList.add(new Object());
    mList.add(new Object());
    mList.add(new Object());
    mList.add(new Object());

    mAdapter = new RentAdapter(mList, getActivity().getApplicationContext(), true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The list is built without a layout file, using the application context, at full width with
    // wrapped height.
    mRecycleView = new RecyclerView(getActivity().getApplicationContext());
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mRecycleView.setLayoutParams(params);
    return mRecycleView;
  }

  @Override public void onResume() {
    super.onResume();

    // This runs on every resume, each time fitting a new layout manager and setting the same
    // adapter again.
    mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
    mRecycleView.setItemAnimator(new DefaultItemAnimator());
    mRecycleView.setAdapter(mAdapter);
  }

  @Override public void onDestroy() {
    release();
    super.onDestroy();
  }

  private void release() {

  }
}
