/*
 * Builds a menu of three entries. Each entry's title and gray, smaller subtitle share one
 * TextView. Taps on the first two open BusinessServiceActivity with a category code in "extra",
 * and the third opens OrderActivity.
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

/**
 * 生活服务界面：主要显示便利服务
 */
public class ConvenientServiceActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_service_layout);

        //分别获取TextView，调用initTitle方法
        initTitle(R.string.restaurant_service, R.string.restaurant_service_subtitle,
                (TextView) findViewById(R.id.convenient_service_layout_tv_first));
        // All three TextViews go through initTitle, so they share the same subtitle size and
        // color.
        initTitle(R.string.convenience_store_service, R.string.convenience_store_service_subtitle,
                (TextView) findViewById(R.id.convenient_service_layout_tv_second));
        initTitle(R.string.home_carpooling, R.string.home_carpooling_subtitle,
                (TextView) findViewById(R.id.convenient_service_layout_tv_third));
    }

    /**
     * 标题与内容在同一个TextView，标题：主标题+副标题，字体大小不同
     * @param titleRes 主标题资源文件
     * @param contentRes 副标题资源文件
     * @param tvTitle 显示标题的TextView
     */
    private void initTitle(int titleRes,int contentRes,TextView tvTitle)
    {
        String content=getString(contentRes);
        String title=getString(titleRes);
        // The newline places the subtitle on its own line inside the single TextView.
        SpannableString spanString=new SpannableString(title+"\n"+content);
        // The span runs from title.length() to the end, so it covers the newline and the subtitle
        // and leaves the title untouched. For example, title "AB" and content "cd" make "AB\ncd",
        // and indices 2 to 5 are drawn at 0.7 size.
        spanString.setSpan(new RelativeSizeSpan(0.7f),title.length(),spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The gray color uses the same range as the size span, so only the subtitle is recolored.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray_title_color)),
                title.length(),spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spanString);
    }

    /**
     * 控件点击监听
     * @param view
     */
    public void onClickListener(View view)
    {
        switch (view.getId())
        {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.convenient_service_layout_tv_first:
                // BusinessServiceActivity receives a category code in "extra": 101 for restaurants
                // here and 104 for the store below. The value 104 is also the favorite type that
                // ConvenienceShopDetailActivity stores.
                Intent restaurant = new Intent(ConvenientServiceActivity.this,BusinessServiceActivity.class);
                //101代表餐饮服务
                restaurant.putExtra("extra", 101);
                startActivity(restaurant);
                break;
            case R.id.convenient_service_layout_tv_second:
                Intent store = new Intent(ConvenientServiceActivity.this,BusinessServiceActivity.class);
                //104代表的是便利店主界面
                store.putExtra("extra", 104);
                startActivity(store);
                break;
            case R.id.convenient_service_layout_tv_third:
                // The carpooling entry opens OrderActivity with no extra.
                Intent carpooling = new Intent(ConvenientServiceActivity.this,OrderActivity.class);
                startActivity(carpooling);
                break;
        }
    }
}
