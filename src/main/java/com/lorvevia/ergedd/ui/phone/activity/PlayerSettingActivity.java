/*
 * Shows two player switches, one for playing over mobile data and one for the cache option, each
 * backed by an AppPrefs flag. onCreate binds the views, sets up the title bar, loads each switch
 * from its preference and then attaches the click handlers. Turning mobile-data playback off
 * happens at once, but turning it on waits for confirmation in a dialog. The cache switch simply
 * flips and saves its new state.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;

import app.core.AppPrefs;
import app.dialog.MessageDialog;
import app.tracking.ViewClickTracker;

public class PlayerSettingActivity extends UIBaseActivity {

    /**
     * The Wi-Fi switch shows the inverse of the wifiOnly preference: on means playback over mobile
     * data is allowed.
     */
    @BindView(R.id.wifi_switch)
    public ToggleButton mWifiControllerToggleButton;
    @BindView(R.id.cache_switch)
    public ToggleButton mCacheControllerToggleButton;

    public final void initToggleListeners() {
        mWifiControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                // Switching off needs no confirmation: the switch turns off and wifiOnly is saved
                // as true at once.
                if (mWifiControllerToggleButton.getToggleOn()) {
                    mWifiControllerToggleButton.setToggleOff();
                    AppPrefs.getInstance(currentActivity).setWifiOnly(true);
                } else {
                    // Switching on first shows a data-usage warning; the switch changes only when
                    // OK is pressed.
                    MessageDialog.Builder builder = new MessageDialog.Builder();
                    builder.setLayoutId(R.layout.dialog_content);
                    builder.setTitle("提醒");
                    builder.setMessage("2G/3G/4G网络播放会产生较多流量，确定使用");
                    builder.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewClickTracker.onClick(v);
                            // OK turns the switch on and allows mobile data by saving wifiOnly as
                            // false.
                            mWifiControllerToggleButton.setToggleOn();
                            AppPrefs.getInstance(currentActivity).setWifiOnly(false);
                        }
                    });
                    builder.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewClickTracker.onClick(v);
                            // Cancel leaves the switch off and writes wifiOnly as true again,
                            // keeping the preference in step with the switch.
                            AppPrefs.getInstance(currentActivity).setWifiOnly(true);
                        }
                    });
                    builder.create(currentActivity).show();
                }
            }
        });
        mCacheControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                // The state is read before flipping, so the saved value is the new state: a switch
                // that was on saves false.
                boolean isChecked = mCacheControllerToggleButton.getToggleOn();
                if (isChecked) {
                    mCacheControllerToggleButton.setToggleOff();
                } else {
                    mCacheControllerToggleButton.setToggleOn();
                }
                AppPrefs.getInstance(currentActivity).setCacheControl(!isChecked);
            }
        });
    }

    public final void loadToggleStates() {
        // Loaded before the listeners are attached, so setting the initial state does not run any
        // click logic or write preferences.
        mWifiControllerToggleButton.setToggle(!AppPrefs.getInstance(currentActivity).isWifiOnly(), true);
        mCacheControllerToggleButton.setToggle(AppPrefs.getInstance(currentActivity).isCacheControl(), true);
    }

    public final void initTitleBar() {
        ImageView backTitleImageView = findViewById(R.id.title_back);
        backTitleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onBackPressed();
            }
        });
        CommonTextView titleTextView = findViewById(R.id.title_text);
        titleTextView.setText(R.string.title_player_setting);

        hideSplitView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting);
        applyStatusBarColors(R.color.color_F8F8F8, R.color.black);
        // Binding must come before initTitleBar and the toggle methods, because they use the bound
        // ToggleButton fields.
        ButterKnife.bind(this);
        initTitleBar();
        loadToggleStates();
        initToggleListeners();
    }
}
