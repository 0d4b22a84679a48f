/*
 * Hosts two CharacterListFragment children behind a two-button radio group and swaps them in one
 * container. init builds both children once, giving each a tab code of 12 or 13 under the "extra"
 * argument, and shows the tab-12 child. The radio listener then replaces the container content
 * with the matching child and records its code in currentTab, which getTab reports.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 人物介绍（Fragment）
 */

public class CharacterIntroductionFragment extends Fragment{
    private View parentView;
    private RadioGroup mRadioGroup;
    private CharacterListFragment mLeadFragment;
    private CharacterListFragment mTalentFragment;
    private Activity mActivity;
    /**
     * Starts at 12 to match the child that init shows first.
     */
    private int currentTab = 12;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.character_introduction_layout, container, false);
        // The listener is registered before the children exist; it only uses them once a button is
        // checked, which is after init has run.
        initControls();
        init();
        return parentView;
    }

    /**
     * 初始化控件
     */
    private void initControls() {
        ((RadioButton) parentView.findViewById(R.id.character_introduction_layout_rb_entrepreneur))
                .setText(R.string.entrepreneur);
        ((RadioButton) parentView.findViewById(R.id.character_introduction_layout_rb_talent_expert))
                .setText(R.string.talent_expert);
        mRadioGroup = (RadioGroup) parentView.findViewById(R.id.character_introduction_layout_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager manager = getChildFragmentManager();
                int checked = group.getCheckedRadioButtonId();
                // Reads the group's checked id. An id matching neither button leaves both the tab
                // code and the shown child unchanged.
                if (checked == R.id.character_introduction_layout_rb_entrepreneur) {
                    currentTab = 12;
                    manager.beginTransaction().replace(R.id.character_introduction_layout_fl_center, mLeadFragment).commit();
                } else if (checked == R.id.character_introduction_layout_rb_talent_expert) {
                    currentTab = 13;
                    manager.beginTransaction().replace(R.id.character_introduction_layout_fl_center, mTalentFragment).commit();
                }
            }
        });

    }

    /**
     * 初始化控件数据
     */
    private void init() {
        mLeadFragment = getFragment(12);
        mTalentFragment = getFragment(13);
        // No back-stack entry is added, here or on switching, so the back key does not undo a tab
        // change.
        getChildFragmentManager().beginTransaction().replace(R.id.character_introduction_layout_fl_center, mLeadFragment).commit();
    }

    /**
     * Each call creates a new child carrying its tab code in the arguments bundle under "extra".
     */
    private CharacterListFragment getFragment(int TAB) {
        CharacterListFragment fragment = new CharacterListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra", TAB);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns 12 or 13, the code of the child most recently put into the container.
     */
    public int getTab() {
        return currentTab;
    }

}
