// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, JitPack only, not served): the controller over a VideoView.
// It keeps its components (private ones live elsewhere and are only told), passes them the play state, shows them
// on a tap and hides them 4 s later, and while asked to, gives them the player's progress every second.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout {
    protected final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    protected ControlWrapper controlWrapper;
    protected VideoView player;
    private boolean showing;
    private final Runnable fadeOut = this::hide;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int position = (int) player.getCurrentPosition();
            for (IControlComponent c : components.keySet()) {
                c.setProgress((int) player.getDuration(), position);
            }
            if (player.isPlaying()) {
                postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (showing) {
                hide();
            } else {
                show();
            }
        });
    }

    public void setMediaPlayer(VideoView player) {
        this.player = player;
        controlWrapper = new ControlWrapper(player, this);
        for (IControlComponent c : components.keySet()) {
            c.attach(controlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent c : components) {
            addControlComponent(c, false);
        }
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.put(component, isPrivate);
        if (controlWrapper != null) {
            component.attach(controlWrapper);
        }
        if (!isPrivate) {
            addView(component.getView(), 0);
        }
    }

    /** Drops the private components (those added with isPrivate true), as DKVideoPlayer's controller does. */
    public void removeAllPrivateComponents() {
        components.values().removeIf(isPrivate -> isPrivate);
    }

    public void setPlayState(int playState) {
        for (IControlComponent c : components.keySet()) {
            c.onPlayStateChanged(playState);
        }
        // On idle, DKVideoPlayer's controller also drops its private components; this stub keeps
        // them until removeAllPrivateComponents is called.
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYBACK_COMPLETED
                || playState == VideoView.STATE_ERROR) {
            stopProgress();
            hide();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        for (IControlComponent c : components.keySet()) {
            // Passes no animation, where DKVideoPlayer hands its components the controller's show
            // animation, and the hide animation on hiding.
            c.onVisibilityChanged(true, null);
        }
        startFadeOut();
    }

    public void hide() {
        stopFadeOut();
        if (!showing) {
            return;
        }
        showing = false;
        for (IControlComponent c : components.keySet()) {
            c.onVisibilityChanged(false, null);
        }
    }

    public void startProgress() {
        removeCallbacks(progress);
        post(progress);
    }

    public void stopProgress() {
        removeCallbacks(progress);
    }

    public void startFadeOut() {
        stopFadeOut();
        postDelayed(fadeOut, 4000);
    }

    public void stopFadeOut() {
        removeCallbacks(fadeOut);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopProgress();
        stopFadeOut();
    }

    /** Whether starting must wait for the user's leave: on a mobile network that was not allowed yet. */
    public boolean showNetWarning() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE
                && !com.dueeeke.videoplayer.player.VideoViewManager.instance().playOnMobileNetwork();
    }
}
