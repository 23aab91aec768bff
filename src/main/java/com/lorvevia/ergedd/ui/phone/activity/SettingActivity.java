/*
 * Builds the settings screen: onCreate sets the layout, initViews stores every needed view in a
 * field, refreshToggles loads stored preferences into the toggles and labels, and bindListeners
 * wires each row to its handler. Most handlers write straight to AppPrefs and update the matching
 * label, so the screen and the stored value change together. The bind-account and code-exchange
 * rows open their page at once when logged in. When logged out, they set a pending flag and start
 * login, and the VisibleHolder handler reads that flag later to resume the page. Several
 * long-presses and a repeated-tap gesture show diagnostic values in a dialog and copy them to the
 * clipboard.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.activity.PrivacySetActivity;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;

import app.analytics.ErrorLogHelper;
import app.tracking.ViewClickTracker;
import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.event.CheckFreeVipEvent;
import app.event.LoginRefreshEvent;
import app.event.VisibleHolder;
import app.router.Router;
import app.state.AppState;
import app.dialog.ListDialog;
import app.ui.tip.FreeVipManager;
import app.util.AppUtils2;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util.LoginManager;
import app.util.LogoutManager;
import app.util.OaidHelper;
import app.util.PlayTimer;
import app.util.StorageUtils;
import app.util.ToastUtil;
import app.startup.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the screen under this router path, so it can be opened by path as well as through
 * startSettingActivity.
 */
@Route(path = "/home/setting")
public class SettingActivity extends UIBaseActivity {

    /**
     * Log tag for the pre-login messages written in loginWithPreVerify.
     */
    public String TAG = "setting";

    /**
     * Counts taps on the version label. The eighth tap starts the identifier lookup, and the
     * lookup's result callback sets the count back to zero.
     */
    public int clickCount = 0;

    /**
     * Set when the exchange row was tapped while logged out, so the exchange page opens once the
     * screen is visible again after login. It is cleared before that page starts, so the page
     * opens only once.
     */
    public boolean loginForExchange = false;
    /**
     * Same pending flag as loginForExchange, but for the account-bind page. The VisibleHolder
     * handler checks this flag first.
     */
    public boolean loginForBind = false;

    /**
     * Re-reads login state on each LoginRefreshEvent, so the logout label and account row follow
     * logins and logouts made elsewhere.
     */
    public void onEventMainThread(LoginRefreshEvent event){
        refreshLoginState();
    }

    /**
     * Shows the account row and logout label only when logged in. The label text is set from the
     * nickname only when both the current user and the nickname are non-null; otherwise it keeps
     * its previous text. It needs tip_txt, so it must run after initViews has assigned it.
     */
    public final void refreshLoginState() {
        if(AppUtils2.isLoggedIn()){
            findViewById(R.id.player_account_and_safe).setVisibility(View.VISIBLE);
            tip_txt.setVisibility(View.VISIBLE);
            if (User.getCurrent() != null && User.getCurrent().nick_name != null) {
                tip_txt.setText(currentActivity.getString(
                        R.string.exit_login, User.getCurrent().nick_name));
            }
        }else{
            tip_txt.setVisibility(View.GONE);
            findViewById(R.id.player_account_and_safe).setVisibility(View.GONE);

        }
    }


    /**
     * Refreshes right after logging out, so the logged-in-only rows hide at once instead of
     * waiting for an event.
     */
    public final void logout() {
        LogoutManager.logoutAndTrack();
        ToastUtil.showNonEmptyText(currentActivity.getString(R.string.exit_login_success));
        refreshLoginState();
    }

    /**
     * Acts only on the code that loginWithPreVerify passes to both login pages. Free VIP is
     * checked after a login started from this screen, and events carrying any other code are
     * ignored.
     */
    public void onEventMainThread(CheckFreeVipEvent event) {
        // request code used when starting the login pages
        if (event.getCheckFreeVipCode() == 23717114) {
            FreeVipManager.INSTANCE.checkFreeVip(this, true,null);
        }
    }

    /**
     * A null context is ignored silently instead of throwing.
     */
    public static void startSettingActivity(Context c) {
        if (c != null) {
            c.startActivity(new Intent(c, SettingActivity.class));
        }
    }


    /**
     * Order matters here: initViews fills the view fields that refreshToggles and bindListeners
     * dereference, so calling either of them first would throw a NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        applyStatusBarColors(
                R.color.color_F8F8F8, R.color.black);
        Router.getInstance().inject(this);

        initViews();
        refreshToggles();
        bindListeners();

    }

    public ToggleButton sleepToggle;
    public ToggleButton sdcardToggle;
    public ToggleButton soundToggle;

    public CommonTextView versionText;
    public View scoreView;

    public View getUpSettingView;
    public View privacyProtocolView;
    public CommonTextView getUpTimeValue;
    public View sleepSettingView;
    public CommonTextView sleepTimeValue;
    /**
     * Holds the getup and sleep time rows. It is visible only while sleepToggle is on, both on
     * load (refreshToggles) and after each tap on the toggle.
     */
    public View timeContainer;

    /**
     * Looks up the views and stores them in fields. It ends by calling refreshLoginState, which
     * relies on tip_txt having been assigned a few lines earlier.
     */
    public final void initViews() {

        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                onBackPressed();
            }
        });
        CommonTextView title_text = (CommonTextView) findViewById(R.id.title_text);
        title_text.setText(R.string.setting);
        hideSplitView();

        sleepToggle = (ToggleButton) findViewById(R.id.sleep_toggle);
        sdcardToggle = (ToggleButton) findViewById(R.id.setting_sdcard_enable);
        soundToggle = (ToggleButton) findViewById(R.id.setting_sound_enable);

        View sdcardView = findViewById(R.id.sdcard_view);
        // The sd-card row is shown only when StorageUtils reports more than one storage location;
        // otherwise it is GONE and takes no space.
        if (StorageUtils.hasMultipleStorage()) {
            sdcardView.setVisibility(View.VISIBLE);
        } else {
            sdcardView.setVisibility(View.GONE);
        }
        scoreView = findViewById(R.id.phone_setting_score);
        versionText = (CommonTextView) findViewById(R.id.tv_setting_version);

        userAgreementView = findViewById(R.id.phone_user_agreement);//用户协议

        privacyProtocolView = findViewById(R.id.privacy_protocol);//隐私协议
        getUpSettingView = findViewById(R.id.get_up_setting);//起床时间
        getUpTimeValue = (CommonTextView) findViewById(R.id.get_up_time_value);//起床时间显示
        sleepSettingView = findViewById(R.id.sleep_setting);//睡觉时间
        sleepTimeValue = (CommonTextView) findViewById(R.id.sleep_time_value);//睡觉时间显示
        timeContainer = findViewById(R.id.time_container);//时间容器
        tip_txt = (TextView) findViewById(R.id.logout);//退出登录
        //休息提醒
        restView = findViewById(R.id.setting_rest);
        restText = (CommonTextView) findViewById(R.id.rest_text);
        bottomLayout = findViewById(R.id.setting_bottom_lay);//底部view
        refreshLoginState();
    }

    public View userAgreementView, restView;

    public TextView tip_txt;
    public CommonTextView restText;

    public View bottomLayout;

    /**
     * Wires every row. It must run after initViews and refreshToggles, and it also writes the
     * stored getup and sleep times into their labels.
     */
    public final void bindListeners() {
        findViewById(R.id.player_account_and_safe).setOnClickListener(this::onAccountSafeClicked);
        findViewById(R.id.player_account_bind).setOnClickListener(this::onAccountBindClicked);
        // The sleep toggle is driven by a click listener instead of setOnToggleChanged. The
        // handler flips the toggle itself, stores the new value and shows or hides the time rows,
        // keeping all three in step.
        sleepToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                if (sleepToggle.getToggleOn()) {
                    // toggle is on, so turn it off now
                    sleepToggle.toggleOff();
                    AppPrefs.getInstance(currentActivity).setSleepControl(false);
                    timeContainer.setVisibility(View.GONE);

                } else {
                    // toggle is off, so turn it on now
                    sleepToggle.toggleOn();
                    AppPrefs.getInstance(currentActivity).setSleepControl(true);
                    timeContainer.setVisibility(View.VISIBLE);

                }
            }
        });

        // These two handlers store the state the toggle reports, with no change to other views.
        sdcardToggle.setOnToggleChanged(this::onSdcardToggled);
        soundToggle.setOnToggleChanged(this::onSoundToggled);

        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                try {
                    // Opens the store page through a market: URI. If no app handles that scheme,
                    // startActivity throws, the exception is only printed, and the tap does
                    // nothing visible.
                    Uri uri = Uri.parse("market://details?id=com.example.app");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        getUpSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                // titles and values are paired by index. The listener receives the value string
                // and parses it back to a long.
                final List<String> titles = new ArrayList<>();
                final List<String> values = new ArrayList<>();
                titles.add("06:00");
                titles.add("06:30");
                titles.add("07:00");
                titles.add("07:30");
                titles.add("08:00");
                titles.add("08:30");
                titles.add("09:00");

                // milliseconds since midnight
                values.add(String.valueOf(21600000L));
                // Values are milliseconds: 06:00 is 6 × 3,600,000 = 21,600,000, and each half-hour
                // step adds 1,800,000, so this entry, 23,400,000, is 06:30.
                values.add(String.valueOf(23400000L));
                values.add(String.valueOf(25200000L));
                values.add(String.valueOf(27000000L));
                values.add(String.valueOf(28800000L));
                values.add(String.valueOf(30600000L));
                values.add(String.valueOf(32400000L));

                ListDialog.ItemClickListener listener = new ListDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which, String value) {
                        // Every string comes from the list above, so Long.valueOf always gets a
                        // number. The label, the toast and the stored preference all receive the
                        // same value.
                        long val = Long.valueOf(value);
                        String showVal = AppUtils2.formatDuration(val);
                        ToastUtil.showMessage("起床时间已更新: " + showVal);
                        getUpTimeValue.setText(showVal);
                        AppPrefs.getInstance(currentActivity).setGetupTime(val);
                    }
                };

                ListDialog dialog = new ListDialog(currentActivity, "选择起床时间", titles, values, listener);
                dialog.show();
            }
        });

        sleepSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                final List<String> titles = new ArrayList<>();
                final List<String> values = new ArrayList<>();
                titles.add("20:00");
                titles.add("20:30");
                titles.add("21:00");
                titles.add("21:30");
                titles.add("22:00");
                titles.add("22:30");
                titles.add("23:00");
                titles.add("23:30");
                titles.add("24:00");

                // milliseconds since midnight
                values.add(String.valueOf(72000000L));
                // Same scale as the getup list: 20:00 is 20 × 3,600,000 = 72,000,000 ms, and each
                // half hour adds 1,800,000.
                values.add(String.valueOf(73800000L));
                values.add(String.valueOf(75600000L));
                values.add(String.valueOf(77400000L));
                values.add(String.valueOf(79200000L));
                values.add(String.valueOf(81000000L));
                values.add(String.valueOf(82800000L));
                values.add(String.valueOf(84600000L));
                // The 24:00 entry is stored as 86,399,999, one millisecond short of a full day (24
                // × 3,600,000 = 86,400,000).
                values.add(String.valueOf(86399999L));

                ListDialog.ItemClickListener listener = new ListDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which, String value) {
                        long val = Long.valueOf(value);
                        String showVal = AppUtils2.formatDuration(val);
                        ToastUtil.showMessage("睡觉时间已更新: " + showVal);
                        sleepTimeValue.setText(showVal);
                        AppPrefs.getInstance(currentActivity).setSleepTime(val);
                    }
                };

                ListDialog dialog = new ListDialog(currentActivity, "选择睡觉时间", titles, values, listener);
                dialog.show();
            }
        });

        // The labels start from the stored values, so the screen matches the preferences before
        // any dialog is used. formatDuration formats the millisecond count for display.
        long sleepTime = AppPrefs.getInstance(currentActivity).getSleepTime();
        sleepTimeValue.setText(AppUtils2.formatDuration(sleepTime));
        long getupTime = AppPrefs.getInstance(currentActivity).getGetupTime();
        getUpTimeValue.setText(AppUtils2.formatDuration(getupTime));


        // A long-press shows the device id. Short taps are counted toward the identifier dialog
        // below.
        versionText.setOnLongClickListener(this::onVersionLongClicked);
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                // Taps one to seven are only counted. From the eighth tap on, each tap starts a
                // new OaidHelper lookup until the callback resets the count to zero.
                clickCount++;
                if(clickCount<8){
                    return;
                }
                new OaidHelper(AppContextHolder.getApplication(), AppInitializer.getCertPath(), new OaidHelper.OaidCallback() {
                    @Override
                    public void onOaidResult(String oaid, String state, String reason) {
                        // runOnUiThread runs the dialog, the clipboard write and the counter reset
                        // on the UI thread, whatever thread delivers the callback; if the callback
                        // is already on that thread, the work runs at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(SettingActivity.this).setMessage(oaid).show();
                                ClipboardManager cmb = (ClipboardManager)
                                        currentActivity.getSystemService(
                                                Context.CLIPBOARD_SERVICE);
                                // getSystemService can return null. In that case the copy and the
                                // toast are skipped, but the dialog has already been shown.
                                if (cmb != null) {
                                    cmb.setText(oaid);
                                    ToastUtil.showNonEmptyText("已复制到剪贴板");
                                }
                                clickCount=0;
                            }
                        });
                    }
                }).initOaid();
            }
        });
        scoreView.setOnLongClickListener(this::onDeviceInfoLongClicked);

        View playerSettingLayItem = findViewById(R.id.player_setting);
        // This row is null-checked, unlike the other rows, so a layout without it still binds.
        if (playerSettingLayItem != null) {
            playerSettingLayItem.setOnClickListener(this::onPlayerSettingClicked);
        }
        tip_txt.setOnClickListener(this::onLogoutClicked);
        restView.setOnClickListener(this::onRestIntervalClicked);
        userAgreementView.setOnClickListener(this::onUserAgreementClicked);
        privacyProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                AppUtils2.openWebView(currentActivity, AppConstants.helpUrl,
                        currentActivity.getString(R.string.privacy_protocol));
            }
        });
        //隐私设置
        findViewById(R.id.privacy_protocol_set).setOnClickListener(this::onPrivacySetClicked);
        findViewById(R.id.privacy_protocol_set).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Concatenating with "" always produces a String; a null channel shows as "null".
                ToastUtil.showMessage(ChannelUtils.getDefaultChannel() + "");
                return true;
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
            }
        });

        // Reads the collected error log, clears it, then shows and copies the text. The read must
        // come first, or the dialog would show an already-cleared log. The log is gone after one
        // long-press even if the copy is skipped.
        bottomLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String msg = ErrorLogHelper.getLogText();
                ErrorLogHelper.clearLog();
                new AlertDialog.Builder(SettingActivity.this).setMessage(msg).show();

                ClipboardManager cmb = (ClipboardManager)
                        currentActivity.getSystemService(
                                Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(msg);
                    ToastUtil.showNonEmptyText("已复制到剪贴板");
                }
                return true;
            }
        });

        findViewById(R.id.vip_exchange).setOnClickListener(this::onVipExchangeClicked);

    }

    /**
     * Sets the catalog tail first, so it is in place before either login page starts. The
     * pre-login call then opens the authorization page on success or the phone-number page on
     * failure. Both pages get the request code that the CheckFreeVipEvent handler checks.
     */
    public void loginWithPreVerify() {
        AppState.INSTANCE.setCatalogTail("setting_bindaccount");
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "启动授权页再预登录-预登录成功");
                ELoginActivity.startWithParams(currentActivity, 0, 23717114, false);
            }

            @Override
            public void onFailure(String msg) {
                Log.e(TAG, "启动授权页再预登录-预登录失败 msg" + msg);
                PhoneNumberVerifyActivity.launch(currentActivity, 0, 23717114, false);
            }
        });

    }

    private void onAccountSafeClicked(View view) {
        ViewClickTracker.onClick(view);
        Intent intent = new Intent(this, AccountSafeActivity.class);
        this.startActivity(intent);
    }

    /**
     * When logged in, this opens the bind page now and clears any pending flag. When logged out,
     * it marks the bind as pending and starts login, and the VisibleHolder handler opens the page
     * on return.
     */
    private void onAccountBindClicked(View view) {
        ViewClickTracker.onClick(view);
        if(AppUtils2.isLoggedIn()){
            loginForBind = false;
            BindInfoActivity.start(this);
        }else{
            loginForBind = true;
            loginWithPreVerify();
        }
    }

    private void onPrivacySetClicked(View view) {
        ViewClickTracker.onClick(view);
        PrivacySetActivity.start(this);

    }

    /**
     * Follows the same pending-flag pattern as onAccountBindClicked, for the exchange page.
     */
    private void onVipExchangeClicked(View view) {
        ViewClickTracker.onClick(view);
        if(AppUtils2.isLoggedIn()) {
            loginForExchange = false;
            ExchangeCodeActivity.start(this);
        }
        else {
            loginForExchange = true;
            loginWithPreVerify();
        }
    }

    private void onSdcardToggled(boolean enabled) {
        AppPrefs.getInstance(currentActivity).setDownloadToSdcard(enabled);
    }

    private void onSoundToggled(boolean enabled) {
        AppPrefs.getInstance(currentActivity).setEnableSplashSound(enabled);
    }

    private boolean onDeviceInfoLongClicked(View view) {
        new AlertDialog.Builder(this).setMessage(AppUtils2.getSignatureSha1()).show();
        return true;
    }

    /**
     * Calls getOrCreateDeviceId twice, once for the dialog and once for the clipboard. The copy is
     * skipped when no clipboard service is returned.
     */
    private boolean onVersionLongClicked(View view) {
        // 版本号(id)长按
        new AlertDialog.Builder(this).setMessage(
                DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication())).show();
        ClipboardManager cmb = (ClipboardManager)
                currentActivity.getSystemService(
                        Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText(DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication()));
            ToastUtil.showNonEmptyText("已复制到剪贴板");
        }
        return true;
    }

    private void onPlayerSettingClicked(View view) {
        ViewClickTracker.onClick(view);

        Intent intent = new Intent(this, PlayerSettingActivity.class);
        this.startActivity(intent);
    }


    private void onLogoutClicked(View view) {
        ViewClickTracker.onClick(view);
        logout();
    }

    private void onRestIntervalClicked(View view) {
        ViewClickTracker.onClick(view);
        final List<String> titles = new ArrayList<>();
        final List<String> values = new ArrayList<>();


        titles.add("不休息");
        titles.add("15分钟");
        titles.add("30分钟");
        titles.add("45分钟");
        titles.add("60分钟");

        // durations in milliseconds
        values.add(String.valueOf(0));
        // Each value is minutes × 60,000 ms; for example, 15 minutes gives 900,000. The first
        // value, 0, pairs with the no-rest title.
        values.add(String.valueOf(900000L));
        values.add(String.valueOf(1800000L));
        values.add(String.valueOf(2700000L));
        values.add(String.valueOf(3600000L));

        ListDialog.ItemClickListener listener = new ListDialog.ItemClickListener() {
            @Override
            public void onItemClick(int which, String value) {
                // Picking the first item also resets the PlayTimer singleton, and the stored
                // duration becomes 0.
                if (which == 0) {
                    PlayTimer.getInstance().reset();
                }
                long val = Long.valueOf(value);
                // The label shows whole minutes, e.g. 2,700,000 / 60,000 = 45 gives "45分钟". A
                // value of 0 clears the label.
                if (val > 0) {
                    restText.setText((val / 60000L) + "分钟");
                } else {
                    restText.setText("");
                }

                AppPrefs.getInstance(currentActivity).setRestDuration(val);
            }
        };

        ListDialog dialog = new ListDialog(currentActivity, "选择休息频率", titles, values, listener);
        dialog.show();
    }

    private void onUserAgreementClicked(View view) {
        ViewClickTracker.onClick(view);
        AppUtils2.openWebView(currentActivity, AppConstants.termsUrl,
                currentActivity.getString(R.string.privacy_policy));
    }

    /**
     * Loads the stored flags into the three toggles, then sets the time rows to match the sleep
     * toggle.
     */
    public final void refreshToggles() {
        sleepToggle.setToggle(AppPrefs.getInstance(currentActivity).isSleepControl(), false);
        sdcardToggle.setToggle(AppPrefs.getInstance(currentActivity).isDownloadToSdcard(), false);
        soundToggle.setToggle(AppPrefs.getInstance(currentActivity).isEnableSplashSound(), true);

        if (sleepToggle.getToggleOn()) {
            timeContainer.setVisibility(View.VISIBLE);

        } else {
            timeContainer.setVisibility(View.GONE);

        }

        versionText.setText("v3.23.0.release");


        long duration = AppPrefs.getInstance(AppContextHolder.getApplication()).getRestDuration();
        // A stored duration of 0 leaves restText untouched, so it keeps its layout text. Otherwise
        // it shows whole minutes, e.g. 1,800,000 gives 30.
        if (duration != 0) {
            restText.setText((duration / 60000L) + "分钟");
        }
    }

    /**
     * On becoming visible, resumes at most one pending page. Bind wins when both flags are set,
     * and the exchange flag then stays set for a later visible event. Login state is refreshed on
     * every visible event, whether or not a page was pending.
     */
    public void onEventMainThread(VisibleHolder event) {
        if(event.visible) {
            if(loginForBind){
                loginForBind = false;
                BindInfoActivity.start(currentActivity);
            }else if(loginForExchange) {
                loginForExchange = false;
                ExchangeCodeActivity.start(currentActivity);
            }
            refreshLoginState();
        }
    }


}
