/*
 * Shows one randomly picked album icon and, on later updates, animates a swap: the icon spins and
 * shrinks, a one-shot GIF plays in its place, and then the icon, reloaded with another random
 * pick, spins and grows back. updateAlbums is the entry point. The first non-empty list goes to
 * setAlbums, which starts the GIF once and loads the first icon, and every later call goes to
 * playSwitchAnimation. That method puts the shrink and expand animators into one AnimatorSet
 * played together, and the expand group's start delay is what places it after the GIF. gifDrawable
 * is shared by both groups; when it is null the GIF view stays hidden and only the image animates.
 */
package com.lorvevia.ergedd.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;

import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageSwitchAnimView extends LinearLayout {
    private Context context;
    private List<Album> albums;
    private GifImageView gifView;
    private ImageView albumImage;
    private AnimatorSet animatorSet;
    private GifDrawable gifDrawable;
    private boolean loaded = false;
    /**
     * Length in ms of the expand group; also part of the expand start delay.
     */
    private int switchDuration = 1200;
    /**
     * Length in ms of the shrink group.
     */
    private int shrinkDuration = 800;
    /**
     * Set from the GIF in setAlbums; it stays 0 when there is no GIF or setAlbums has not run,
     * which shortens the expand delay.
     */
    private int gifDuration;
    private Random random;
    /**
     * Extra ms added to the expand start delay.
     */
    private int delayOffset = 10;

    public ImageSwitchAnimView(Context context) {
        this(context, null);
    }

    public ImageSwitchAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ImageSwitchAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflates into this layout, so the findViewById calls below search this view's own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_switch_anim_layout, this);

        gifView = view.findViewById(R.id.gif_view);
        albumImage = view.findViewById(R.id.album_image_1);
        ImageView albumImage2 = view.findViewById(R.id.album_image_2);
        // The GIF view's resource is set here; if the cast below fails, gifDrawable stays null,
        // and every later branch checks for that.
        gifView.setImageResource(R.drawable.search_icon);
        try {
            gifDrawable = (GifDrawable) gifView.getDrawable();
        } catch (Exception e) {
            // drawable is not a gif; gifDrawable stays null
        }
        random = new Random();
    }

    private String getAlbum() {
        // Returns an empty string when there is nothing to pick from, and the result goes straight
        // to ImageLoader as the image source.
        if (albums == null || albums.size() == 0) {
            return "";
        }
        // Uniform pick, so the same album can come up twice in a row.
        int index = random.nextInt(albums.size());
        return albums.get(index).hot_icon;
    }

    /**
     * The shrink group runs from time 0 for shrinkDuration (800 ms): the icon turns one full
     * circle backwards while scaling from 1 to 0.2.
     */
    public final void addShrinkAnimators(List<Animator> animators) {
        ObjectAnimator out1RotateAnimator = ObjectAnimator.ofFloat(albumImage, "rotation",
                0f, -360);
        out1RotateAnimator.setDuration(shrinkDuration);
        out1RotateAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator out1ScaleXAnimator = ObjectAnimator.ofFloat(albumImage,
                "scaleX", 1f, 0.2f);
        out1ScaleXAnimator.setDuration(shrinkDuration);
        ObjectAnimator out1ScaleYAnimator = ObjectAnimator.ofFloat(albumImage,
                "scaleY", 1f,  0.2f);
        out1ScaleYAnimator.setDuration(shrinkDuration);


        out1RotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // While the icon is small, loads a new random pick into it and, if a GIF exists,
                // hides the icon and replays the GIF from the start via reset.
                ImageLoader.loadCropImage(getAlbum(), albumImage);
                // 开始播放gif
                if (gifDrawable != null) {
                    albumImage.setVisibility(GONE);
                    gifView.setVisibility(VISIBLE);
                    if (gifDrawable != null) {
                        gifDrawable.reset();
                    }
                }
            }
        });

        animators.add(out1RotateAnimator);
        animators.add(out1ScaleXAnimator);
        animators.add(out1ScaleYAnimator);
    }

    public final void addExpandAnimators(List<Animator> animators) {
        // Waits for the shrink, the GIF and a margin before growing back; with a 2000 ms GIF this
        // is 1200 + 2000 + 10 = 3210 ms from the set's start. The switchDuration term, not
        // shrinkDuration, sets the wait.
        long delayTime = switchDuration + gifDuration + delayOffset;
        ObjectAnimator out1RotateAnimator = ObjectAnimator.ofFloat(albumImage, "rotation",
                0, 45, 90, 135, 180, 225, 270, 315, 360, 380, 360, 380, 360);
        out1RotateAnimator.setDuration(switchDuration);
        out1RotateAnimator.setInterpolator(new DecelerateInterpolator());
        out1RotateAnimator.setStartDelay(delayTime);

        ObjectAnimator out1ScaleXAnimator = ObjectAnimator.ofFloat(albumImage,
                "scaleX", 0.2f, 1f, 1f, 1f);
        out1ScaleXAnimator.setDuration(switchDuration);
        out1ScaleXAnimator.setStartDelay(delayTime);

        ObjectAnimator out1ScaleYAnimator = ObjectAnimator.ofFloat(albumImage,
                "scaleY", 0.2f, 1f, 1f, 1f);
        out1ScaleYAnimator.setDuration(switchDuration);
        out1ScaleYAnimator.setStartDelay(delayTime);

        out1RotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the GIF and shows the icon again as growth begins, undoing the swap made
                // at the end of the shrink.
                if (gifDrawable != null) {
                    gifView.setVisibility(GONE);
                    albumImage.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        animators.add(out1RotateAnimator);
        animators.add(out1ScaleXAnimator);
        animators.add(out1ScaleYAnimator);
    }

    public final void setAlbums(List<Album> albums) {
        // Reads the GIF length for the expand delay and plays it once; on completion it is
        // stopped, so it holds until the next reset.
        if (gifDrawable != null) {
            gifDuration = gifDrawable.getDuration();
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    gifDrawable.stop();
                }
            });
        } else {
            // No GIF: its view is kept hidden so only the icon shows.
            gifView.setVisibility(GONE);
        }

        // The albums must be stored before getAlbum is called below.
        this.albums = albums;
        ImageLoader.loadCropImage(getAlbum(), albumImage);
    }

    /**
     * Stops the GIF if it is running and recycles it once; the isRecycled guard makes repeat calls
     * do nothing more, and any exception is swallowed.
     */
    public void recycleGif() {
        try {
            if (gifDrawable != null) {
                if (gifDrawable.isRunning()) {
                    gifDrawable.stop();
                }

                if (!gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                }
            }
        }catch (Exception e){

        }


    }


    /**
     * Builds a fresh AnimatorSet on each call; all six animators are played together, so their
     * order in time comes only from the expand group's start delay.
     */
    public void playSwitchAnimation() {
        List<Animator> animatorList = new ArrayList<>();
        addExpandAnimators(animatorList);
        addShrinkAnimators(animatorList);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Null or empty lists are ignored. Only the first accepted list is stored; later calls just
     * replay the switch animation, which still picks from that first list.
     */
    public void updateAlbums(List<Album> albums) {
        if (albums == null || albums.size() == 0)
            return;
        if (!loaded) {
            loaded = true;
            setAlbums(albums);
        } else {
            playSwitchAnimation();
        }
    }
}
