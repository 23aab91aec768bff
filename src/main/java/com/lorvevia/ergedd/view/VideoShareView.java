/*
 * Share bar for the video player with moments, chat, QQ and Weibo buttons, each bound by Butter
 * Knife to a click handler. It starts hidden and keeps the hosting Activity only when its context
 * is one. Each handler records the click, returns if there is no Activity or the target app check
 * fails, then shares the share field and logs an event under source.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;

import app.util.ToastUtil;
import app.util.EventTracker;
import app.tracking.ViewClickTracker;
import app.common.core.util.login.SocialLoginManager;
import app.common.core.util.login.SocialLoginHelper;
import app.core.common.util.share.SinaShareHelper;

public class VideoShareView extends LinearLayout {
    public Activity activity;

    /**
     * The caller sets this before a share click. Nothing in this class assigns it.
     */
    public Share share;

    /**
     * Event-tracking category used by every handler.
     */
    public String source = "video.player";

    public VideoShareView(Context context) {
        super(context);
        init();
    }

    public VideoShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_share, this);
        ButterKnife.bind(this);

        // A context that is not an Activity leaves activity null, and every share handler then
        // returns right after recording the click.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        // The bar is hidden once built, and the moments, QQ and Weibo handlers hide it again after
        // sharing.
        hideView();
    }

    public final void hideView() {
        setVisibility(View.GONE);
    }

    @OnClick(R.id.share_moment)
    public void shareToMoment(View view) {
        ViewClickTracker.onClick(view);
        if (activity == null) {
            return;
        }
        // When the app is missing, the handler logs a not-installed event and shows a toast
        // instead of sharing.
        if (!SocialLoginHelper.get(activity).isWeixinInstalled()) {
            EventTracker.track(source, "weixin.not.installed");
            ToastUtil.showToast(R.string.weixin_share_not_installed);
            return;
        }
        SocialLoginHelper.get(activity).share(share, true);
        EventTracker.track(source, "share.via.wechat.moment");
        hideView();
    }

    @OnClick(R.id.share_qq)
    public void shareToQQ(View view) {
        ViewClickTracker.onClick(view);
        if (activity == null) {
            return;
        }
        if (!SocialLoginManager.isInstalled(activity)) {
            ToastUtil.showToast(R.string.weixin_share_not_installed);
            return;
        }

        SocialLoginManager.getInstance().share(activity,  share);

        EventTracker.track(source, "share.via.qq.chat");
        hideView();
    }

    @OnClick(R.id.share_wechat)
    public void shareToWechat(View view) {
        ViewClickTracker.onClick(view);
        if (activity == null) {
            return;
        }
        if (!SocialLoginHelper.get(activity).isWeixinInstalled()) {
            EventTracker.track(source, "weixin.not.installed");
            ToastUtil.showToast(R.string.weixin_share_not_installed);
            return;
        }
        SocialLoginHelper.get(activity).share(share, false);
        EventTracker.track(source, "share.via.wechat.chat");
    }

    @OnClick(R.id.share_weibo)
    public void shareToWeibo(View view) {
        ViewClickTracker.onClick(view);
        if (activity == null) {
            return;
        }
        // Unlike the other checks, a missing Weibo client shows a fixed message and logs no event.
        if (!SinaShareHelper.getInstance(activity).isInstalled()) {
            ToastUtil.showMessage("您的设备上没有安装微博客户端，无法进行分享");
            return;
        }
        SinaShareHelper.getInstance(activity).share(share);
        EventTracker.track(source, "share.via.weibo");
        hideView();
    }
}
