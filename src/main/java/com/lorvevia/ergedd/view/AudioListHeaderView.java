/*
 * Header for an audio playlist screen. bind shows the playlist cover, a blurred and cropped copy
 * of it as background, the description and the song count, and wires the action button to playAll.
 * playAll plays the list handed in through setDatas after checking the network. On Wi-Fi it plays
 * at once. On mobile data it may first ask for parental confirmation. With no connection it offers
 * to switch tabs instead.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;

import app.event.AudioStateEvent;
import app.event.TabSwitchEvent;
import com.common.base.util.BlurUtil;
import app.util.EventTracker;
import app.util.ImageLoader;
import app.util.AppUtils2;
import app.dialog.MessageDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioListHeaderView extends RelativeLayout {

    @BindView(R.id.playlist_count)
    public TextView playlistCounts;
    @BindView(R.id.item_list_desc)
    public TextView desc;
    @BindView(R.id.item_list_bg_blur)
    public ImageView mHeaderImageBlur;
    @BindView(R.id.item_list_image)
    public ImageView mHeaderImage;
    @BindView(R.id.item_list_action)
    public View mAction;

    /**
     * Must be set through setDatas before the action button is tapped. While it is null, playAll
     * does nothing, even after the network checks pass.
     */
    public List<AudioModel> datas = null;

    public static List<AudioModel> getDatas(AudioListHeaderView view) {
        return view.datas;
    }

    public void setDatas(List<AudioModel> datas) {
        this.datas = datas;
    }

    private void playAll(AudioPlaylistModel model, View view) {

        // The play steps are wrapped in a Runnable so the same work can run at once or later from
        // the confirmation dialog.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (getDatas(AudioListHeaderView.this) != null) {
                    AudioPlayerService.setPlayMode(12);
                    // The whole list is saved as the playlist starting at index 0, with the
                    // album's name and id, so playback begins at the first track.
                    AudioPlayerService.savePlaylist(getDatas(AudioListHeaderView.this), 0,model.getName(),model.getId());
                    // The play action is sent only when nothing is playing. In both branches an
                    // AudioStateEvent(1) is posted.
                    if (!AudioPlayerService.isPlaying()) {
                        AudioPlayerService.sendServiceAction(getContext(), "ACTION_PLAY");
                        EventBus.getDefault().post(new AudioStateEvent(1));

                    } else {
                        EventBus.getDefault().post(new AudioStateEvent(1));
                    }

                    EventTracker.track("audio.album","play.all.click");

                }
            }
        };
        if (AppUtils2.isWifiConnected(getContext())) {
            r.run();
        } else if (AppUtils2.isMobileConnected(getContext())) {
            // needParentConfirm is a static flag, and confirming clears it. While it stays false,
            // later taps on any header skip the dialog.
            if (PlayerHelper.needParentConfirm) {
                UnlockDialog alertContentDialog = new UnlockDialog(getContext(),
                        "请确认您是家长",
                        "非 WiFi 播放将产生流量费用！",
                        view1 -> {
                            PlayerHelper.needParentConfirm = false;
                            // Mobile data is allowed in AudioPlayerService before the play steps
                            // run.
                            AudioPlayerService.mobileDataAllowed = true;
                            r.run();
                        }

                );
                alertContentDialog.show();
            } else {
                AudioPlayerService.mobileDataAllowed = true;
                r.run();
            }
        } else {
            // With no connection, a message dialog offers to post a TabSwitchEvent. Its cancel
            // button has no listener.
            MessageDialog.Builder builder = new MessageDialog.Builder();
            builder.setMessage("你的网络连接失败");
            builder.setTitle("网络提示");
            builder.setLayoutId(R.layout.dialog_content);
            builder.setOkText("看离线");
            builder.setCancelText("取消");

            builder.setOkListener(v -> {
                EventBus.getDefault().post(new TabSwitchEvent("音频"));

            });

            builder.setCancelListener(null);

            builder.create(getContext()).show();
        }

    }

    public AudioListHeaderView(Context context) {
        super(context);
        initView();
    }

    public AudioListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_audio_list_header, this);
        ButterKnife.bind(this);
    }

    public void bind(AudioPlaylistModel playlistModel) {
        String imageUrl = TextUtils.isEmpty(playlistModel.getSquare_image_url()) ? playlistModel.getImage() : playlistModel.getSquare_image_url();

        // A destroyed context stops bind before anything is set, so the description, count and
        // click listener also stay as they were.
        if (ImageLoader.isContextDestroyed(getContext())) {
            return;
        }
        // The image is loaded as an ARGB_8888 Bitmap so it can be blurred. The target runs later,
        // once the image is ready.
        Glide.with(getContext()).asBitmap().load(imageUrl).format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                if (bitmap == null) return;

                mHeaderImage.setImageBitmap(bitmap);

                Bitmap blur = BlurUtil.blur(getContext(), bitmap, 50, 50, 5);
                try {
                    int w = mHeaderImageBlur.getWidth();
                    int h = mHeaderImageBlur.getHeight();
                    // The crop height keeps the blur view's aspect ratio at a width of 50. A
                    // 1080×600 view gives 50*600/1080 = 27 with integer division. A zero width, as
                    // before layout, throws ArithmeticException, and a result of 0 makes
                    // createBitmap throw. Both fall to the catch, which shows the uncropped blur.
                    int new_h = 50 * h / w;
                    Bitmap dst = Bitmap.createBitmap(50, new_h, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(dst);
                    // Source and destination rects are the same, so the top-left 50×new_h area of
                    // the blur is copied without scaling.
                    canvas.drawBitmap(blur, new Rect(0, 0, dst.getWidth(), dst.getHeight()), new Rect(0, 0, dst.getWidth(), dst.getHeight()), new Paint());
                    mHeaderImageBlur.setImageBitmap(dst);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHeaderImageBlur.setImageBitmap(blur);
                }
            }
        });
        desc.setText(playlistModel.getDescription());
        String tmp = getContext().getString(R.string.total_songs_count, playlistModel.getCount());
        playlistCounts.setText(tmp);
        // The listener captures this playlistModel, and each bind replaces it.
        mAction.setOnClickListener(v -> playAll(playlistModel, v));
    }
}
