/*
 * Plays entrance animations for banner ad views. The big banner version fades in while dropping
 * 150 pixels into place with the springy AdAnimationInterpolator. When that one-second set ends,
 * it runs a second set that makes the close button visible and slides it in from 50 pixels to the
 * left. The small banner version fades in while moving 50 pixels right, and its translate listener
 * then starts a move back to the start.
 */
package com.dalnotra.myadsdk.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 描述：动画管理器
 */
public class AnimationUtil {

    /**
     * 大 banner 入场动画，结束后播放关闭按钮动画
     * */
    public static void play4BigBanner(final View bookAds, final View closeImg , final View adImg){

        // Any exception thrown while building or starting the animation is swallowed, so banner
        // display goes on without it.
        try{
            //透明度 0->1
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            // ABSOLUTE values are pixel offsets, so the view starts 150 px above its layout
            // position and ends there. The oscillating interpolator makes it pass that point and
            // bounce before settling.
            TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,-150,Animation.ABSOLUTE,0);
            translate.setInterpolator(new AdAnimationInterpolator(0.2,8));
            // false lets each child keep its own interpolator, so only the translate bounces.
            // setDuration on the set gives both children 1000 ms.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alpha);//添加上述的动画
            animationSet.addAnimation(translate);
            animationSet.setDuration(1000);//动画时间持续1秒钟

            //当动画结束后，播放关闭按钮动画
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画2
                    play4Close(closeImg,adImg);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bookAds.startAnimation(animationSet);
        }catch (Exception e){

        }
    }

    //关闭按钮入场动画
    private static void play4Close(final View closeImg, final View adImg){
        try {
            AlphaAnimation alpha = new AlphaAnimation(0,1);
            // The close button starts 50 px left of its place and bounces into it with the same
            // interpolator settings as the banner.
            TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE,-50,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
            translate.setInterpolator(new AdAnimationInterpolator(0.2,8));
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alpha);//添加上述的动画
            animationSet.addAnimation(translate);
            animationSet.setDuration(1000);//动画时间持续1秒钟

            //动画开始时显示关闭按钮
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The close button is made visible only when its own animation starts, one
                    // second after the banner animation began.
                    closeImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            closeImg.startAnimation(animationSet);
        }catch (Exception e){

        }
    }


    /**
     * 小 banner 入场动画
     * @param view
     */
    public static void play4SmallBanner(final View view){
        //透明度 0->1
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setInterpolator(new OvershootInterpolator());//OvershootInterpolator属于插值器,插值器用于影响动画节奏和变化率的运动效果
        alpha.setDuration(500);//动画时间持续0.5秒钟

        // Moves 50 px right over 300 ms while the fade runs 500 ms; the set has no duration of its
        // own, so each child keeps its own duration.
        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 0,  Animation.ABSOLUTE, 0);
        translate.setInterpolator(new AnticipateOvershootInterpolator());
        translate.setDuration(300);//动画时间持续0.3秒钟
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts at the 50 px offset where the outward move ended and returns to 0, so the
                // view comes back to its layout position.
                TranslateAnimation translateBack = new TranslateAnimation(Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 0,  Animation.ABSOLUTE, 0,  Animation.ABSOLUTE, 0);
                translateBack.setInterpolator(new AnticipateOvershootInterpolator());
                translateBack.setDuration(300);//动画时间持续0.3秒钟
                view.startAnimation(translateBack);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alpha);//添加上述的动画

        animationSet.addAnimation(translate);//添加上述的动画
        view.startAnimation(animationSet);
    }

}
