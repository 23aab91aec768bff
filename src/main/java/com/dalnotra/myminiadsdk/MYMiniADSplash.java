/*
 * Shows a full-screen splash ad: fetchAndShowIn checks the host and slot, asks ApiManager for ads
 * and picks the first one with an image. getAdView builds a hidden view for that ad and starts
 * loading its image, and adPresent reveals it once the bitmap arrives and starts a countdown.
 * Every outcome goes to the SplashAdListener: load, no ad, present, click, skip and dismiss. The
 * countdown timer is the only state shared between calls, and ondestory cancels it.
 */
package com.dalnotra.myminiadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnotra.myminiadsdk.api.ApiBaseListener;
import com.dalnotra.myminiadsdk.api.ApiManager;
import com.dalnotra.myminiadsdk.listener.SplashAdListener;
import com.dalnotra.myminiadsdk.model.AdModel;
import com.dalnotra.myminiadsdk.util.ADHandlerUtil;
import com.dalnotra.myminiadsdk.util.ImageLoadUtil;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class MYMiniADSplash {

    /**
     * Only used to reject a destroyed or finishing host before any request is made.
     */
    private Activity activity;

    private MYMiniAdSlot slot;

    private ApiManager apiManager;

    private SplashAdListener splashAdListener;

    /**
     * Stays null until an ad image has loaded, so ondestory before that point has nothing to
     * cancel.
     */
    private CountDownTimer mTimer;

    public MYMiniADSplash(Activity activity, ApiManager apiManager, MYMiniAdSlot slot, SplashAdListener splashAdListener) {
        this.activity = activity;
        this.apiManager = apiManager;
        this.slot = slot;
        this.splashAdListener = splashAdListener;
    }

    /**
     * Runs only from the image-load success callback, so the show is tracked and onADPresent fires
     * only for an ad whose picture actually arrived.
     */
    private void adPresent(final Context ct,final View adView, final ImageView contentImg, final TextView skipText, Bitmap bm, final AdModel adModel, View.OnClickListener listener) {
        //请求展示
        ADHandlerUtil.trackShow(adModel, apiManager);
        adView.setVisibility(View.VISIBLE);
        contentImg.setImageBitmap(bm);
        splashAdListener.onADPresent();
        // The extra 100 ms keeps the first tick at 5 (5100/1000 = 5) even after a few milliseconds
        // have passed, where 5000 would already read 4. Ticks then show 4, 3, 2, 1, and onFinish
        // shows 0 and reports dismissal.
        mTimer = new CountDownTimer(5100L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String tickTitle = String.valueOf(millisUntilFinished / 1000);
                skipText.setText(ct.getString(R.string.dalnotra_ad_splash_jump_text, tickTitle));
                // The skip handler only calls onAdSkip and does not cancel this timer, so
                // onADDismissed still follows unless ondestory runs first.
                skipText.setOnClickListener(listener);
            }

            @Override
            public void onFinish() {
                skipText.setText(ct.getString(R.string.dalnotra_ad_splash_jump_text, "0"));
                skipText.setOnClickListener(listener);
                splashAdListener.onADDismissed();
            }
        }.start();
    }

    /**
     * The view starts INVISIBLE and is only made visible in adPresent, so nothing blank is shown
     * while the image downloads.
     */
    private View getAdView(final Context ct, final AdModel adModel) {
        LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.mymini_splash_ad_layout, null);
        // A tap anywhere on the ad opens its target first, then notifies the listener, then
        // reports the click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADHandlerUtil.handleClicked(v.getContext(), adModel);
                splashAdListener.onADClicked();
                ADHandlerUtil.trackClick(adModel, apiManager);
            }
        });
        view.setVisibility(View.INVISIBLE);
        final ImageView contentImg = view.findViewById(R.id.dalnotra_ad_splash_content_img);
        ImageView adLogo = view.findViewById(R.id.dalnotra_ad_splash_logo);
        final TextView skipText = view.findViewById(R.id.dalnotra_ad_splash_jump_text);
        // The skip text is hidden entirely when the slot disables skipping, but the countdown
        // still runs and still dismisses the ad.
        skipText.setVisibility(slot.isShowSkip() ? View.VISIBLE : View.GONE);
        // The logo is optional: an empty icon URL hides it instead of loading nothing.
        if (!TextUtils.isEmpty(adModel.getIcon())) {
            adLogo.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(adModel.getIcon(), adLogo);
        } else {
            adLogo.setVisibility(View.GONE);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashAdListener.onAdSkip();
            }
        };
        ImageLoadUtil.displayImage(adModel.getImage(), contentImg, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed image is reported as no ad even though onADLoaded was already sent.
                splashAdListener.onNoAD("广告加载失败");
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                adPresent(ct, view, contentImg, skipText, resource, adModel, onClickListener);
            }
        });
        return view;
    }


    /**
     * Each check stops at the first failure and reports through onNoAD, so no request is made for
     * a bad host or slot.
     */
    public void fetchAndShowIn(ViewGroup adContianer) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            splashAdListener.onNoAD("AdSlot不可以为空");
            return;
        }
        if (slot == null) {
            splashAdListener.onNoAD("AdSlot不可以为空");
            return;
        }
        if (TextUtils.isEmpty(slot.getAppId())) {
            splashAdListener.onNoAD("广告为ID不可以为空");
            return;
        }
        if (TextUtils.isEmpty(slot.getCodeId())) {
            splashAdListener.onNoAD("广告为ID不可以为空");
            return;
        }
        apiManager.getAdNativeConfig(slot.getAppId(), slot.getCodeId(), new ApiBaseListener<List<AdModel>>() {
            @Override
            public void onApiFailure(String msg) {
                splashAdListener.onNoAD("广告加载失败");
            }

            @Override
            public void onApiSuccess(List<AdModel> result) {
                // Keeps only the first model with a non-empty image, but every returned model is
                // tracked as requested. For example, with [no image, A, B], A is shown and all
                // three are tracked.
                AdModel rs = null;
                if (result != null && result.size() != 0) {
                    for (AdModel adModel : result) {
                        if (rs == null && !TextUtils.isEmpty(adModel.getImage()))
                            rs = adModel;
                        //请求请求
                        ADHandlerUtil.trackRequest(adModel, apiManager);
                    }
                    if (rs != null) {
                        splashAdListener.onADLoaded();
                        View adView = getAdView(adContianer.getContext(), rs);
                        // Existing children are removed so that repeated calls leave only the
                        // newest ad in the container.
                        adContianer.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.MATCH_PARENT);
                        adContianer.addView(adView, layoutParams);
                    } else {
                        splashAdListener.onNoAD("当前无广告");
                    }
                } else {
                    splashAdListener.onNoAD("当前无广告");
                }
            }
        });

    }


    /**
     * Call this when the host goes away so onFinish cannot report a dismissal later. It is safe to
     * repeat, because the timer is nulled after cancelling.
     */
    public void ondestory() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
