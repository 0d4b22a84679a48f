/*
 * Offers a choice of parks. Only the first opens the login screen, and the activity then finishes
 * so Back does not return here. The other two show a not-open toast.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elroro.mobile.android.witsparkxls.R;

public class ChoiceParkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choice_park_layout);
    }

    public void onClickListener(View v){
        switch (v.getId()){
            case R.id.choice_park_layout_tv_first_park:
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack once the user has moved on to
                // login.
                finish();
                break;
            case R.id.choice_park_layout_tv_second_park:
            case R.id.choice_park_layout_tv_third_park:
                showToast(R.string.the_park_not_open);
                break;
        }
    }
}
