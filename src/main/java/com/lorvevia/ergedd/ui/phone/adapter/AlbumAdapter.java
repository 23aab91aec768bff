/*
 * Displays albums in a RecyclerView and starts playback on click. Each row binds name, episode
 * count, description, cover and an optional source tag from an Album. A click sets the source
 * constants, runs the play flow in handlePlayClick and sends two tracking events. The play flow
 * may first show a rating dialog. It then either plays at once, asks a parent to confirm mobile
 * data, or posts a tab switch event when there is no usable network. addItems skips albums already
 * present, while replaceItems swaps the whole list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.track.PageSourceConstants;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.statistics.PageResourcConstants;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.UnlockDialog;

import app.core.AppPrefs;
import app.event.TabSwitchEvent;
import app.util.PlayHelper;
import app.util.ToastUtil;
import app.util.EventTracker;
import app.util.AppUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseRecyclerAdapter<Album> {

    public String trackKey;
    /**
     * When false, the last-clicked highlight background is never used, even for albums flagged as
     * last clicked.
     */
    public boolean highlightLastClicked = true;
    /**
     * Counted only by countValidAlbums; rows are built from items alone.
     */
    public List<Album> extraAlbums = new ArrayList<>();

    public AlbumAdapter(Activity context) {
        super(context);
    }

    public AlbumAdapter(Activity context, boolean highlightLastClicked) {
        this(context);
        this.highlightLastClicked = highlightLastClicked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new AlbumViewHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       this.bindAlbum(holder,position,false);
    }

    @Override
    public void replaceItems(@NonNull List<Album> albums) {
        items.clear();
        items.addAll(albums);
        notifyDataSetChanged();
    }

    public void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }

    public void bindAlbum(RecyclerView.ViewHolder holder, int position,boolean isTop) {
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        Album album = items.get(position);
        String name = album.getName();
        String imageUrl = album.getImage();
        int albumCounts = album.getResource_count();
        long albumId = album.getId();
        String albumDesc = album.getDescription();

        // Load the data
        albumHolder.itemView.setVisibility(View.VISIBLE);
        bindAlbumInfo(isTop,albumHolder,name,albumCounts,albumDesc);
        albumHolder.setImage(imageUrl);


        // The lambda captures the position from this bind, and that value is later sent to
        // tracking.
        albumHolder.itemView.setOnClickListener(view -> onAlbumClicked(position, album, name, albumCounts, view));

        // The highlight applies only when the album is flagged as last clicked and the adapter
        // allows highlighting. Otherwise the plain pressed background is restored, which matters
        // because holders are recycled.
        if (album.isIs_last_click() && highlightLastClicked)
            albumHolder.albumLayout.setBackgroundResource(R.drawable.category_album_press_selector_backgroud);
        else albumHolder.albumLayout.setBackgroundResource(R.drawable.all_press_selector_backgroud);
        // 类型 2: 爱奇艺来源
        if (album.getType() == 2) {
            albumHolder.tagView.setImageResource(R.drawable.icon_iqiyi_logo);
            albumHolder.tagView.setVisibility(View.VISIBLE);
        } else {
            albumHolder.tagView.setVisibility(View.GONE);
        }
    }

    private void onAlbumClicked(int position, final Album album, String name, int videoCounts, View view) {
        //点击视频播放
        trackAlbumClick(position, album, name, videoCounts);
    }

    private void playAlbum(final Album album) {
        PlayHelper.playAlbum(activity, album);
    }

    @Override
    public void addItems(@NonNull List<Album> albums) {
        // Each album is checked with contains, so one equal to an existing item under Album's
        // equals is dropped; an empty list still triggers a full refresh.
        if(null!=albums && !albums.isEmpty()) {
            for (Album album : albums) {
                addAlbumIfAbsent(album);
            }
        }
        notifyDataSetChanged();
    }

    public final void addAlbumIfAbsent(Album album) {
        if (!items.contains(album)) {
            items.add(album);
        }
    }

    public final void bindAlbumInfo(boolean isTop,AlbumViewHolder holder, String name, int videoCounts, String desc) {
        holder.nameView.setText(name);

        holder.countsView.setText("共" + videoCounts + "集");
        holder.dividerView.setVisibility(isTop?View.GONE:View.VISIBLE);

        if (TextUtils.isEmpty(desc)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(desc);
        }
    }

    public final void trackAlbumClick(int position, Album album, String name, int videoCounts) {
        // The static source values are set before handlePlayClick so they are already in place
        // when playback begins.
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.category_album.toString();
        PageSourceConstants.VIDEO_SOURCE = "albums";
        handlePlayClick(album);

        Map trackingData = new TrackerBE.Builder()
                .add("name", name)
                .add("position", String.valueOf(position-1))
                .build();
        EventTracker.track(trackKey, "album.click.abtest.b", trackingData);
        EventTracker.track("video.home","categroy.album.click");
    }

    public final void handlePlayClick(final Album album) {
        // 视频播放弹窗逻辑
        if (AppUtils2.isWifiConnected(activity) && !AppPrefs.getInstance(activity).isRated()) {
            long counts = AppPrefs.getInstance(activity).getOpenAppCount();
            long timestamp = System.currentTimeMillis();
            // Example: an open count of 55 passes the first two tests, and the dialog then shows
            // only if the current time in milliseconds is divisible by 7. When the dialog shows,
            // playback is skipped for this click.
            if (counts > 50 && (counts % 5 == 0) && (timestamp % 7 == 0)) { // 弹窗可能性计算
                new ChooseDialog(activity).show();

                Map trackingData = new TrackerBE.Builder()
                        .add("label", trackKey)
                        .build();
                EventTracker.track("rating.indicator", "view", trackingData);

                return;
            }
        }

        // On a usable network that is not Wi-Fi, a data-usage hint is shown before the play
        // decision below.
        if (AppUtils2.isNetworkUsable(activity) && !AppUtils2.isWifiConnected(activity)) {
            ToastUtil.showToast(R.string.play_video_by_net_hint);
        }

        final Runnable playRunnable = () -> playAlbum(album);
        // Playback starts at once on Wi-Fi, or on a usable connection that is neither Wi-Fi nor
        // mobile.
        if (AppUtils2.isWifiConnected(activity)
                || (AppUtils2.isNetworkUsable(activity) && !AppUtils2.isMobileConnected(activity))) {
            playRunnable.run();
        } else if (AppUtils2.isMobileConnected(activity)) {
            // The flag is static and cleared after one confirmation, so once a parent confirms,
            // later clicks go straight to playback unless the flag is set again.
            if (PlayerHelper.needParentConfirm) {
                String title = "请确认您是家长";
                String message = "非 WiFi 播放将产生流量费用！";
                UnlockDialog dialog = new UnlockDialog(activity, title, message, v -> {
                    PlayHelper.allowMobilePlay();
                    playRunnable.run();
                    PlayerHelper.needParentConfirm = false;
                });
                if (null != activity && !activity.isFinishing())
                    dialog.show();
            } else {
                PlayHelper.allowMobilePlay();
                playRunnable.run();
            }
        } else {
            // With neither Wi-Fi nor mobile data nothing plays, and a TabSwitchEvent is posted
            // instead.
            EventBus.getDefault().post(new TabSwitchEvent("视频"));
        }
    }

    public int countValidAlbums() {
        int invalidAlbum = 0;
        for (Album album : items) {
            // Albums with an id of zero or below are subtracted, while extraAlbums are added
            // without that check. Example: four items, one with id 0, plus two extra albums give
            // 5.
            if (album.getId() <= 0) {
                invalidAlbum++;
            }
        }
        return items.size() + extraAlbums.size() - invalidAlbum;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
