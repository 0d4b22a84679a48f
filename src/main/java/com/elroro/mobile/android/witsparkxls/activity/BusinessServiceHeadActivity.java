/*
 * Offers two entries, recruitment and other services, each a TextView that shows a title with a
 * smaller grey subtitle on the next line. Clicks open the recruitment screen or the service list
 * on its business tab, and the head bar's left icon closes this screen.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

public class BusinessServiceHeadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_service_head_layout);
        initTitle(R.string.enterprise_recruitment, R.string.enterprise_recruitment_subtitle,
                (TextView) findViewById(R.id.business_service_head_layout_tv_recruit));
        initTitle(R.string.other_services, R.string.other_services_subtitle,
                (TextView) findViewById(R.id.business_service_head_layout_tv_other));
    }

    /**
     * The spans run from title.length() to the end, covering the newline and the subtitle. For a
     * 4-character title they start at index 4, shrinking that part to 70% size and colouring it
     * grey, while the title keeps the view's own style.
     */
    private void initTitle(int titleResId, int contentResId, TextView tvTitle) {
        String content = getString(contentResId);
        String title = getString(titleResId);
        SpannableString spanString = new SpannableString(title+"\n"+content);
        spanString.setSpan(new RelativeSizeSpan(0.7f), title.length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray_title_color)),
                title.length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spanString);
    }

    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.business_service_head_layout_tv_recruit:
                Intent intent = new Intent(this, RecruitActivity.class);
                startActivity(intent);
                break;
            case R.id.business_service_head_layout_tv_other:
                Intent intent1 = new Intent(this, BusinessServiceActivity.class);
                // 102 selects the business service tab in BusinessServiceActivity.
                intent1.putExtra("extra", 102);
                startActivity(intent1);
                break;
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
