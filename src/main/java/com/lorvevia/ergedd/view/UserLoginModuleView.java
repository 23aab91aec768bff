/*
 * Shows the current user's avatar, name, VIP mark and a VIP banner in one card. The constructor
 * inflates the layout, looks up the views, sizes the banner and then loads the current user.
 * setData switches between logged-in and logged-out layouts and sets the click listeners to match:
 * the banner opens VIP payment in both states, and the container starts login only when logged
 * out. Login goes through LoginManager.preLogin, which opens one of two screens depending on
 * whether pre-login succeeds. reset() and setListener() do nothing.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.ELoginActivity;
import com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity;

import app.state.AppState;
import app.util.AppUtils2;
import app.util.ImageLoader;
import app.util.LoginManager;
import app.util.DeviceInfo;
import app.tracking.ViewClickTracker;

public class UserLoginModuleView extends FrameLayout {
    public ImageView avatarView;
    public TextView userNameView;
    public View container;
    public View vipSignView;
    public String unLockFrom;
    public ImageView vipBannerView;
    public Context context;
    public String pv;

    public interface ModuleListener {
    }

    public UserLoginModuleView(@NonNull Context context) {
        this(context, null);
    }

    public UserLoginModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UserLoginModuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as the root attaches the layout's children here. That is why
        // initViews() must come after it, and loadUser() after initViews(), since setData reads
        // the view fields.
        FrameLayout.inflate(context, R.layout.user_login_module_layout, this);
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        initViews();
        loadUser();
    }

    public void reset() {
    }

    public void setListener(ModuleListener listener) {
    }

    /**
     * Gender 1 gives the boy avatar, 0 gives the girl avatar, and any other value or no current
     * device gives the default head.
     */
    private int getAvatarRes() {
        Device device = Device.getCurrent();
        if (device == null) {
            return R.drawable.vip_head_default;
        }
        return device.getGender() == 1 ? R.drawable.icon_normal_avatar_boy : device.getGender() == 0 ? R.drawable.icon_normal_avatar_girl : R.drawable.vip_head_default;
    }

    public final void loadUser() {
        setData(User.getCurrent());
    }

    public final void initViews() {
        avatarView = findViewById(R.id.iv_header);
        userNameView = findViewById(R.id.tv_user_name);
        vipSignView = findViewById(R.id.ic_vip_sign);
        vipBannerView = findViewById(R.id.iv_vip_banner);
        container = findViewById(R.id.container);

        // Taking the shorter screen side keeps the banner the same size in portrait and landscape.
        int screenWidth = Math.min(DeviceInfo.getScreenWidth(context), DeviceInfo.getScreenHeight(context));
        // Example: with a short side of 1080 and dpToPx(16) returning 48, width is 984 and
        // vipHeight is 984*388/1312 = 291.
        int width = screenWidth - AppUtils2.dpToPx(16) * 2;
        // Banner keeps a 1312:388 aspect ratio
        int vipHeight = width * 388 / 1312;
        RelativeLayout.LayoutParams vipBannerLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, vipHeight);
        // The banner sits below the header block, and its 16dp side margins match the 2*16dp taken
        // out of width.
        vipBannerLP.addRule(RelativeLayout.BELOW, R.id.iv_header_layout);
        vipBannerLP.setMargins(AppUtils2.dpToPx(16), AppUtils2.dpToPx(10), AppUtils2.dpToPx(16), AppUtils2.dpToPx(12));
        vipBannerView.setLayoutParams(vipBannerLP);
    }

    public void setData(User user) {
        // The logged-in layout needs both the login state and a non-null user. Otherwise the
        // logged-out layout is shown.
        if (AppUtils2.isLoggedIn() && user != null) {
            userNameView.setText(AppUtils2.nullToEmpty(user.nick_name));
            // VIP status comes from the static User.isVip(), not from the user passed in.
            if (User.isVip()) {
                vipSignView.setVisibility(VISIBLE);
            } else {
                vipSignView.setVisibility(GONE);
            }
            // The tag marks that an avatar was already loaded in the logged-in state, so later
            // setData calls do not load it again. The logged-out branch clears it so the next
            // login loads it again.
            if (avatarView.getTag() == null) {
                avatarView.setTag(user.avatar);
                ImageLoader.loadImageWithPlaceholder(user.avatar, avatarView, true, getAvatarRes());
            }
            vipBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    AppState.setCatalogTail("vipbanner_mine");
                    handleClick("buy", null);
                }
            });

            // When logged in, taps on the container do nothing.
            container.setOnClickListener(null);
        } else {
            // When logged out, the local gender avatar is shown in place of a remote image.
            ImageLoader.loadBitmapCenterCrop(avatarView, getAvatarRes());
            userNameView.setText(R.string.click_login);
            vipSignView.setVisibility(GONE);
            avatarView.setTag(null);
            vipBannerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    AppState.setCatalogTail("vipbanner_mine");
                    handleClick("buy", null);
                }
            });
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.onClick(v);
                    AppState.setCatalogTail("icon_mine");
                    handleClick("login", null);
                }
            });
        }
    }

    public String getUnLockFrom() {
        return unLockFrom;
    }

    public void setUnLockFrom(String unLockFrom) {
        this.unLockFrom = unLockFrom;
    }

    /**
     * Unlike setData, this ignores the tag and always loads again. Any exception, such as a null
     * current user, is swallowed and the avatar is left as it was.
     */
    public void loadAvatar() {
        try {
            if (AppUtils2.isLoggedIn()) {
                ImageLoader.loadImageWithPlaceholder(User.getCurrent().avatar, avatarView, true, getAvatarRes());
            } else {
                ImageLoader.loadBitmapCenterCrop(avatarView, getAvatarRes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null context makes this do nothing. Otherwise unLockFrom is overwritten with pageId, which
     * is null for both click paths in setData.
     */
    public void handleClick(String action, String pageId) {
        if (context == null) {
            return;
        }
        this.unLockFrom = pageId;
        this.handleAction(action);
    }

    /**
     * Only "login" and "buy" do anything. Null or any other action is ignored.
     */
    public final void handleAction(String action) {
        if (action == null) {
            return;
        }
        switch (action) {
            case "login":
                preLogin();
                break;
            case "buy":
                AppUtils2.startVipPayment(context, "", "mine", "banner_vip_mine", "mine");
                break;
        }
    }

    /**
     * Whether pre-login succeeds or fails, the user goes to a login screen with the same
     * arguments, just a different activity. pv is the log tag, so setPv should be called first.
     */
    public void preLogin() {
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                Log.d(pv, "启动授权页再预登录-预登录成功");
                ELoginActivity.startWithParams(context, 0, 23717111, false);

            }

            @Override
            public void onFailure(String msg) {
                Log.e(pv, "启动授权页再预登录-预登录失败 msg" + msg);
                PhoneNumberVerifyActivity.launch(context, 0, 23717111, false);
            }
        });
    }

    public void setPv(String pv) {
        this.pv = pv;
    }
}
