/*
 * Full-screen popup that offers share targets: moments, chat, QQ, Qzone, Weibo and copy-link. The
 * constructor inflates the layout, binds the six target views and makes visible only the targets
 * the caller lists. Each click handler shares the fixed Share if one was given, and otherwise asks
 * a ShareDataProvider for channel-specific content. It then logs an event under source and
 * dismisses the popup. The tapping the empty area or the cancel button only logs a cancel and
 * dismisses.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;

import app.event.ShareEvent;
import app.util.ToastUtil;
import app.util.EventTracker;
import app.tracking.ViewClickTracker;
import app.common.core.util.login.SocialLoginManager;
import app.core.common.util.share.SinaShareHelper;
import app.common.core.util.login.SocialLoginHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShareBottomPop extends PopupWindow {
    @BindView(R.id.share_moment)
    public View moment;
    @BindView(R.id.share_wechat)
    public View wechat;
    @BindView(R.id.share_qq)
    public View qq;
    @BindView(R.id.share_qzone)
    public View qzone;
    @BindView(R.id.share_weibo)
    public View weibo;
    @BindView(R.id.share_link)
    public View link;

    /**
     * Content used for every target when non-null. When it is null, provider must be set before
     * any share click.
     */
    public Share share;

    public enum Target {
        WECHAT,
        MOMNET,
        QQ,
        QZONE,
        WEIBO,
        LINK,
        ;
    }

    /**
     * Event-tracking category. The constructor overwrites this default with its argument.
     */
    public String source = "share";

    public ShareDataProvider provider;

    public Activity activity;

    public ShareBottomPop(Activity activity, Share share, List<Target> targets, String source) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background drawable lets the PopupWindow react to outside touches and the
        // back key.
        setBackgroundDrawable(new BitmapDrawable());
        this.share = share;
        this.activity = activity;

        this.source = source;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_share_pop, null);
        setContentView(view);
        // Binding must come before showTargets, which writes through the bound fields.
        ButterKnife.bind(this, view);

        showTargets(targets);
    }

    public final void showTargets(List<Target> targets) {
        // Targets left out of the list keep whatever visibility the layout gives them. A duplicate
        // entry just sets VISIBLE again.
        for (Target target : targets) {
            switch (target) {
                case WECHAT:
                    wechat.setVisibility(View.VISIBLE);
                    break;
                case MOMNET:
                    moment.setVisibility(View.VISIBLE);
                    break;
                case QQ:
                    qq.setVisibility(View.VISIBLE);
                    break;
                case QZONE:
                    qzone.setVisibility(View.VISIBLE);
                    break;
                case WEIBO:
                    weibo.setVisibility(View.VISIBLE);
                    break;
                case LINK:
                    link.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bound to the area outside the panel, so a tap there counts as a cancel.
     */
    @OnClick(R.id.empty)
    public void empty() {
        dismiss();
        EventTracker.track(source, "share.cancel");
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        dismiss();
        EventTracker.track(source, "share.cancel");
    }

    @OnClick(R.id.share_link)
    public void shareToLink(View view) {
        ViewClickTracker.onClick(view);
        // Clipboard failures are printed and swallowed. The event is still logged and the popup
        // still dismissed.
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // A non-null share wins. Otherwise the provider's default link text is copied.
            if (this.share != null) {
                cm.setText(this.share.getUrl());
            } else {
                cm.setText(provider.getDefaultLinkText());
            }

            ToastUtil.showMessage("链接已复制到剪贴板");
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventTracker.track(source, "share.via.link");

        dismiss();
    }

    @OnClick(R.id.share_moment)
    public void shareToMoment(View view) {
        ViewClickTracker.onClick(view);
        if (this.share != null) {
            SocialLoginHelper.get(activity).share(this.share, true);
        } else {
            SocialLoginHelper.get(activity).share(provider.getMomentShare(), true);
        }

        EventTracker.track(source, "share.via.wechat.moment");

        dismiss();
    }

    @OnClick(R.id.share_qq)
    public void shareToQQ(View view) {
        ViewClickTracker.onClick(view);
        if (this.share != null) {
            SocialLoginManager.getInstance().share(activity,  this.share);
        } else {
            SocialLoginManager.getInstance().share(activity, provider.getQqShare());
        }
        EventTracker.track(source, "share.via.qq.chat");

        dismiss();
    }

    @OnClick(R.id.share_qzone)
    public void shareToQzone(View view) {
        ViewClickTracker.onClick(view);
        if (this.share != null) {
            SocialLoginManager.getInstance().share(activity, this.share);
        } else {
            // With no fixed share, Qzone gets only the image URL of the provider's Qzone share,
            // not the whole Share.
            SocialLoginManager.getInstance().shareImage(activity, provider.getQzoneShare().getImageUrl());
        }

        EventTracker.track(source, "share.via.qzone");

        dismiss();
    }

    @OnClick(R.id.share_wechat)
    public void shareToWechat(View view) {
        ViewClickTracker.onClick(view);
        if (this.share != null) {
            SocialLoginHelper.get(activity).share(this.share, false);
        } else {
            SocialLoginHelper.get(activity).share(provider.getWechatShare(), false);
        }

        EventTracker.track(source, "share.via.wechat.chat");

        dismiss();
    }

    @OnClick(R.id.share_weibo)
    public void shareToWeibo(View view) {
        // When Weibo is missing, the handler returns after the toast, so nothing is tracked and
        // the popup stays open.
        if (!SinaShareHelper.getInstance(activity).isInstalled()) {
            ToastUtil.showMessage("您的设备上没有安装微博客户端，无法进行分享");
            return;
        }
        ViewClickTracker.onClick(view);
        if (this.share != null) {
            SinaShareHelper.getInstance(activity).share(this.share);
        } else {
            SinaShareHelper.getInstance(activity).share(provider.getWeiboShare());
        }

        EventTracker.track(source, "share.via.weibo");

        // Weibo is the only target that also posts a ShareEvent on the default EventBus.
        EventBus.getDefault().post(new ShareEvent(Target.WEIBO));

        dismiss();
    }

    /**
     * Supplies per-target share content when no fixed Share was passed to the popup.
     */
    public abstract static class ShareDataProvider {
        public abstract Share getWechatShare();

        public abstract Share getMomentShare();

        public abstract Share getQqShare();

        public abstract Share getQzoneShare();

        public abstract Share getWeiboShare();

        public abstract String getDefaultLinkText();
    }
}
