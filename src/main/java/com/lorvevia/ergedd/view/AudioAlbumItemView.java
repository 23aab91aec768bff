/*
 * A square album tile. bind fills the cover, title and track count from an AudioPlaylistModel and
 * installs a click handler. The handler opens AudioPlayListActivity for that model and reports the
 * click with the model's name and a 1-based position. The tracking values come from setTrackInfo,
 * which the containing row calls after bind.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;

import app.util.EventTracker;
import app.util.ImageLoader;

import java.util.Locale;
import java.util.Map;

public class AudioAlbumItemView extends RelativeLayout {

    @BindView(R.id.cover)
    public ImageView cover;
    @BindView(R.id.playlist_count)
    public TextView counts;
    @BindView(R.id.title)
    public TextView title;

    /**
     * pv, ac and position are read at click time, so the values from the latest setTrackInfo call
     * are used. A stored position of 4 is reported as 5.
     */
    private void onItemClick(AudioPlaylistModel model, View view) {
        AudioPlayListActivity.launch(getContext(), model);
        Map<String, Object> tmp = new TrackerBE.Builder()
                .add("name", model.getName())
                .add("position", position + 1).build();
        EventTracker.track(pv, ac, tmp);
    }

    public String pv;
    public int position;
    public String ac;

    /**
     * key, type and channel are accepted but not stored.
     */
    public void setTrackInfo(String pv, String ac, int position, String key, int type, String channel) {
        this.pv = pv;
        this.position = position;
        this.ac = ac;
    }

    public AudioAlbumItemView(Context context) {
        super(context);
        initView();
    }

    public AudioAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_audio_album_item_square, this);
        ButterKnife.bind(this);
    }

    public void bind(AudioPlaylistModel model) {
        // The square image is preferred. The general image is the fallback when the square URL is
        // null or empty.
        if (TextUtils.isEmpty(model.getSquare_image_url())) {
            ImageLoader.loadCropImage(model.getImage(), cover);
        } else {
            ImageLoader.loadCropImage(model.getSquare_image_url(), cover);
        }
        title.setText(model.getName());
        // Locale.CHINA fixes the number format whatever the device locale, so a count of 12 shows
        // as "12首".
        counts.setText(String.format(Locale.CHINA, "%d首", model.getCount()));
        // Each bind replaces the listener, so a reused tile opens the model it was bound to last.
        setOnClickListener(view -> onItemClick(model, view));
    }
}
