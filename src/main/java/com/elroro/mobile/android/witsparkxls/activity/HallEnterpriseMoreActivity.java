/*
 * Shows one entry whose text joins a title and a smaller gray subtitle, and opens
 * CommerceIndustryActivity when it is tapped; the head's left button finishes the screen.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 企业大厅更多
 */
public class HallEnterpriseMoreActivity extends BaseActivity {

	
    private TextView tvFirst;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall_enterprise_more_layout);
		tvFirst = (TextView) findViewById(R.id.hall_enterprise_more_layout_tv_first);
		initTitle(R.string.commerce_industry, 
				R.string.commerce_industry_subtitle, tvFirst);
		findViewById(R.id.hall_enterprise_more_layout_tv_first).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.hall_enterprise_more_layout_tv_first:
						startActivity(new Intent(HallEnterpriseMoreActivity.this, CommerceIndustryActivity.class));
						break;
					default:
						break;
				}
			}
		});
	}
	
    /**
     * The spans run from title.length() to the end, so they cover the newline and the subtitle.
     * With title "AB" and subtitle "xyz", the text "AB\nxyz" has 6 chars, and chars 2 to 6 get 70%
     * size and the gray color.
     */
    private void initTitle(int titleRes, int contentRes, TextView tvTitle) {
    	String content = getString(contentRes);
    	String title = getString(titleRes);
    	SpannableString spanString = new SpannableString(title + "\n" + content);
    	spanString.setSpan(new RelativeSizeSpan(0.70f), title.length(), spanString.length(), 
    			Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    	spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray_title_color)), 
    			title.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    	tvTitle.setText(spanString);
    }
    
	
	public void onClickListener(View v) {
		switch(v.getId()) {
			case R.id.common_head_layout_iv_left:
				finish();
				break;
			default:
				break;
		}
	}

}
