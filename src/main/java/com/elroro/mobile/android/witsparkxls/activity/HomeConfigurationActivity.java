/*
 * Lets the user switch four home-page sections on or off, and stores each choice at once in a
 * SharedPreferences file named after the current user id. A shared listener maps the toggled view
 * to its preference key, writes the new state and sets result. finish or onDestroy then sends the
 * home-configuration broadcast once, so receivers of that action learn of the change. init loads
 * the stored values, defaulting to on, and clears result afterwards.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.customview.HomeConfiguraionView;

/**
 * 首页配置
 */
public class HomeConfigurationActivity extends BaseActivity {

    /**
     * 超市
     */
    private HomeConfiguraionView hcvSuperMarket;
    /**
     * 物业
     */
    private HomeConfiguraionView hcvProperty;
    /**
     * 便民
     */
    private HomeConfiguraionView hcvConvenience;
    /**
     * 卡片管理
     */
    private HomeConfiguraionView hcvCardManager;
    /** 配置文件 */
    private SharedPreferences preferences;
    /** 判断界面有没有操作过 */
    private boolean result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_configuration_layout);
        initControls();
        init();
    }

    private void initControls() {
        hcvSuperMarket = (HomeConfiguraionView) findViewById(R.id.home_configuration_view_layout_hcv_supermarket);
        hcvProperty = (HomeConfiguraionView) findViewById(R.id.home_configuration_view_layout_hcv_property);
        hcvConvenience = (HomeConfiguraionView) findViewById(R.id.home_configuration_view_layout_hcv_convenience);
        hcvCardManager = (HomeConfiguraionView) findViewById(R.id.home_configuration_view_layout_hcv_card_manager);
        // Each view is registered with its own id, which comes back to the shared listener to tell
        // the four apart.
        hcvSuperMarket.setOnCheckedChangeListener(hcvSuperMarket.getId(), OnCheckedChangeListener);
        hcvProperty.setOnCheckedChangeListener(hcvProperty.getId(), OnCheckedChangeListener);
        hcvConvenience.setOnCheckedChangeListener(hcvConvenience.getId(), OnCheckedChangeListener);
        hcvCardManager.setOnCheckedChangeListener(hcvCardManager.getId(), OnCheckedChangeListener);
    }

    private void init() {
        // The user id stored in the "WitsPark" file selects a per-user preferences file, so each
        // user keeps separate settings.
        String userId = getSharedPreferences("WitsPark", MODE_PRIVATE).getString("user_id_xls", "");
        preferences = getSharedPreferences(userId, MODE_PRIVATE);
        // Every key defaults to true, so a section stays on until it is turned off. These keys
        // must match those in the listener exactly, including the case of "HOME_property".
        hcvProperty.setChecked(preferences.getBoolean("HOME_property", true));
        hcvConvenience.setChecked(preferences.getBoolean("home_convenience", true));
        hcvCardManager.setChecked(preferences.getBoolean("home_card_manager", true));
        hcvSuperMarket.setChecked(preferences.getBoolean("home_supermarket", true));
        // showing the stored states above went through the listener; it is no change of the user's
        result = false;
    }

    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private CompoundButton.OnCheckedChangeListener OnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The tag is read as the id of the HomeConfiguraionView the listener was registered
            // for, and the switch below maps that id to a key.
            int parentId = (int) compoundButton.getTag();
            String key = "";
            // The field records that something changed; the local variable of the same name below
            // holds the new checked state that gets written.
            result = true;
            boolean result = compoundButton.isChecked();
            switch (parentId) {
                case R.id.home_configuration_view_layout_hcv_supermarket:
                    key = "home_supermarket";
                    break;
                case R.id.home_configuration_view_layout_hcv_property:
                    key = "HOME_property";
                    break;
                case R.id.home_configuration_view_layout_hcv_convenience:
                    key = "home_convenience";
                    break;
                case R.id.home_configuration_view_layout_hcv_card_manager:
                    key = "home_card_manager";
                    break;
            }
            // commit() writes synchronously, so the value is stored before finish sends the
            // broadcast.
            preferences.edit().putBoolean(key, result).commit();
        }
    };

    @Override
    public void finish() {
        // Broadcasts only when a toggle changed, then clears result so onDestroy does not send the
        // broadcast a second time.
        if (result) {
            Intent intent = new Intent();
            intent.setAction("com.notification.home.configuration.action");
            sendBroadcast(intent);
            result = false;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Covers a destroy that did not go through finish. After finish, result is already false,
        // so one round of changes produces at most one broadcast.
        if (result) {
            Intent intent = new Intent();
            intent.setAction("com.notification.home.configuration.action");
            sendBroadcast(intent);
        }
        super.onDestroy();
    }
}
