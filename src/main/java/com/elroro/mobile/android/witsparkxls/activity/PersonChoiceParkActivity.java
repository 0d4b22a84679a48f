/*
 * Lets the user pick one of three parks with a RadioGroup. The listener remembers the latest
 * checked id, and confirming returns RESULT_OK, with no data, only for the first option. The other
 * two options show a toast saying the park is not open.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.elroro.mobile.android.witsparkxls.R;

public class PersonChoiceParkActivity extends BaseActivity {

	private RadioGroup mRadioGroup;
	/**
	 * Starts as the first option, so confirming without touching the group counts as choosing it.
	 */
	private int mCheckedId = R.id.person_choice_park_layout_rb_first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_choice_park_layout);
		initControls();
		init();
	}

	private void initControls() {
		mRadioGroup = (RadioGroup) findViewById(R.id.person_choice_park_layout_radiogroup);
	}

	private void init() {
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			mCheckedId = checkedId;
		}
	};

	public void onClickListener(View view) {
		if (view.getId() == R.id.common_head_layout_iv_left) {
			finish();
		}
		else if (view.getId() == R.id.common_head_layout_tv_right) {
			switch (mCheckedId) {
			case R.id.person_choice_park_layout_rb_first:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.person_choice_park_layout_rb_second:
				showToast(R.string.the_park_not_open);
				break;
			case R.id.person_choice_park_layout_rb_third:
				showToast(R.string.the_park_not_open);
				break;
			default:
				break;
			}
		}
	}
}
