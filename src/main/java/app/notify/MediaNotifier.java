/*
 * Keeps one ongoing media-playback notification under id 12 and ties it to a Service's foreground
 * state. showNotification builds a base Notification (channel builder on Android O and later,
 * compat builder before). buildContentNotification then attaches a large and a small RemoteViews
 * layout to it. updateRemoteViews fills each layout with the title and buttons that send action
 * Intents to AudioService, then may start an asynchronous cover load that reposts the
 * notification. The fields foregroundActive, pendingStop, lastCoverUrl and needRefreshCover carry
 * state between these calls, and setPendingStop must come before the showNotification call that
 * should drop foreground mode.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.load.DecodeFormat;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Audio;
import com.lorvevia.ergedd.service.AudioService;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

import app.core.AppContextHolder;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util.Logger;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.target.SimpleTarget;

public class MediaNotifier {

    /**
     * Set lazily by getInstance; the constructor does not register itself here, so directly built
     * objects stay separate.
     */
    public static MediaNotifier instance;
    public final Context context;
    public final NotificationManager notificationManager;
    public final String channelId;
    public final String channelName;
    /**
     * Becomes true after startForeground in showNotification; reset clears it and cancels the
     * notification.
     */
    public boolean foregroundActive = false;
    /**
     * Image URL of the last Audio passed to updateRemoteViews, compared with the next one to
     * decide whether the cover must load again.
     */
    public String lastCoverUrl = null;
    /**
     * Set when a cover load is wanted and cleared only in the Glide callback once a bitmap
     * arrives.
     */
    public boolean needRefreshCover = false;

    public MediaNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed channel id shared by createNotificationChannel and createChannelBuilder; a
        // different id makes Android treat it as a new channel, leaving user settings on the old
        // one behind.
        this.channelId = "com.example.mediaapp.video";
        // The result of ChannelUtils.getChannel becomes the channel name shown in system settings
        // on Android O and later.
        this.channelName = ChannelUtils.getChannel(context);
    }

    /**
     * Synchronized so concurrent first calls create only one instance, built on the application
     * context from AppContextHolder.
     */
    public static synchronized MediaNotifier getInstance() {
        if (instance == null) {
            instance = new MediaNotifier(AppContextHolder.getApplication());
        }
        return instance;
    }

    /**
     * Cancels the notification only if it was in the foreground, then forces the next update to
     * reload the cover.
     */
    public synchronized void reset() {
        if (foregroundActive) {
            cancelNotification();
            foregroundActive = false;
        }
        resetCoverState();
    }

    /**
     * With lastCoverUrl cleared and needRefreshCover set, the next updateRemoteViews with a
     * non-empty image starts a Glide load.
     */
    public void resetCoverState() {
        lastCoverUrl = null;
        needRefreshCover = true;
    }

    /**
     * Does nothing when data is null or no NotificationManager was obtained; exceptions while
     * building or posting are printed and not rethrown.
     */
    public synchronized void showNotification(Service service, Audio data, Bitmap bitmap, boolean isPlaying, int playMode) {
        if (notificationManager != null && data != null) {
            try {
                Notification foregroundNotification = buildNotification();
                Notification channelNotification = buildContentNotification(data, bitmap, isPlaying, playMode, foregroundNotification);
                // Posting under id 12 updates the existing notification in place; startForeground,
                // cancel and the cover callback all use the same id.
                notificationManager.notify(12, channelNotification);
                if (service != null) {
                    // A pending stop turns this update into a teardown: stopForeground(true) also
                    // removes the notification, and the cancel below covers the case where it was
                    // never in the foreground.
                    if (pendingStop) {
                        service.stopForeground(true);
                        foregroundActive = false;
                    } else {
                        service.startForeground(12, channelNotification);
                        foregroundActive = true;
                    }
                }
                // The stop request applies to one call only, so later updates return to foreground
                // mode.
                pendingStop = false;
                // With a null service foregroundActive keeps its old value, so a notification
                // posted while not in the foreground is removed again at once.
                if (!foregroundActive) {
                    cancelNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read by showNotification and by updateRemoteViews during the same call; while it is true no
     * cover is loaded.
     */
    public boolean pendingStop = false;

    public void setPendingStop(boolean pendingStop) {
        this.pendingStop = pendingStop;
    }

    /**
     * Reset and showNotification call this while already holding the same lock, which Java's
     * reentrant monitors allow.
     */
    public final synchronized void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(12);
        }
    }

    /**
     * Mutates and returns the passed foreground Notification instead of building a new one, so the
     * cover callback can later repost that same object.
     */
    public final Notification buildContentNotification(Audio data, Bitmap bitmap, boolean isPlaying, int playMode, Notification foreground) {
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.media_notification_content);
        RemoteViews notificationLayoutSmall = new RemoteViews(context.getPackageName(), R.layout.media_notification_content_small);
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification body reopens MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
        // clearing activities above it.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 3, mainIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification channelNotification = foreground;

        // bigContentView exists only from Jelly Bean on; older releases show just the small
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            channelNotification.bigContentView = notificationLayout;
        }

        //设置notification
        channelNotification.contentView = notificationLayoutSmall;
        channelNotification.contentIntent = mainPendingIntent;
        // Plain assignment replaces every flag the builder set, leaving only FLAG_NO_CLEAR, so
        // clear-all does not remove the notification.
        channelNotification.flags = Notification.FLAG_NO_CLEAR;

        // 更新notificationView信息
        updateRemoteViews(notificationLayout, data, bitmap, isPlaying, playMode, channelNotification);
        // 更新notificationSmallView信息
        updateRemoteViews(notificationLayoutSmall, data, bitmap, isPlaying, playMode, channelNotification);

        return channelNotification;
    }

    public final void updateRemoteViews(final RemoteViews rv, final Audio data, Bitmap bitmap, boolean isPlaying, int playMode, final Notification channelNotification) {
        String title = null;
        // Uptime in milliseconds cast to int, which wraps negative after about 24.8 days of uptime
        // yet still serves as a request code; all service intents here share it and their
        // different actions keep them distinct PendingIntents.
        int requestCode = (int) SystemClock.uptimeMillis();

        if (data != null) {
            // title stays null when data is null, and a null or empty name later falls back to the
            // app name.
            title = data.getName();
            // A refresh is requested for any non-empty image except the same URL as last time
            // while a stop is pending; since this runs for both layouts, an unchanged cover with
            // pendingStop false still loads once per layout.
            if (!TextUtils.isEmpty(data.getImage()) && !(data.getImage().equals(lastCoverUrl) && pendingStop)) {
                needRefreshCover = true;
            }
            lastCoverUrl = data.getImage();
        }

        // 设置title
        rv.setTextViewText(R.id.media_notification_title, TextUtils.isEmpty(title) ? DeviceInfo.getAppName(context) : title);

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A second MainActivity intent for the title and cover image, keyed by requestCode rather
        // than the fixed 3.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, requestCode, mainIntent, PendingIntent.FLAG_IMMUTABLE);

        //设置播放或暂停按钮
        Intent iPause = new Intent(context, AudioService.class);
        // The button shows the opposite of the current state, pause while playing and play while
        // paused, and its intent action matches the icon.
        if (isPlaying) {
            //播放状态下显示暂停按钮
            iPause.setAction("ACTION_PAUSE");
            rv.setImageViewResource(R.id.media_notification_play_or_pause, R.drawable.icon_notification_pause);
        } else {
            //暂停状态下显示播放按钮
            iPause.setAction("ACTION_RESUME");
            rv.setImageViewResource(R.id.media_notification_play_or_pause, R.drawable.icon_notification_play);
        }
        //播放按钮
        PendingIntent piPause = PendingIntent.getService(context, requestCode, iPause, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.media_notification_play_or_pause, piPause);

        //设置下一首按钮
        Intent iNext = new Intent(context, AudioService.class);
        iNext.setAction("ACTION_NEXT");
        PendingIntent piNext = PendingIntent.getService(context, requestCode, iNext, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.media_notification_next, piNext);

        //设置上一首按钮
        Intent iPrev = new Intent(context, AudioService.class);
        iPrev.setAction("ACTION_PREV");
        PendingIntent piPrev = PendingIntent.getService(context, requestCode, iPrev, PendingIntent.FLAG_IMMUTABLE);

        //设置切换模式按钮
        switch (playMode) {
            // Modes 0, 1 and 2 pick the circle, single and random icons; any other value leaves
            // the layout's own icon.
            case 0:
                rv.setImageViewResource(R.id.media_notification_mode, R.drawable.icon_notification_repeat_circle);
                break;
            case 2:
                rv.setImageViewResource(R.id.media_notification_mode, R.drawable.icon_notification_repeat_random);
                break;
            case 1:
                rv.setImageViewResource(R.id.media_notification_mode, R.drawable.icon_notification_repeat_single);
                break;
        }
        // The mode button sends the same action in every mode; choosing the next mode is up to
        // AudioService.
        Intent iMode = new Intent(context, AudioService.class);
        iMode.setAction("ACTION_UPDATE_MODE");
        PendingIntent piMode = PendingIntent.getService(context, requestCode, iMode, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.media_notification_mode, piMode);

        rv.setOnClickPendingIntent(R.id.media_notification_prev, piPrev);

        //设置title图片点击事件
        rv.setOnClickPendingIntent(R.id.media_notification_title, mainPendingIntent);
        rv.setOnClickPendingIntent(R.id.media_notification_image, mainPendingIntent);
        //设置关闭事件
        Intent iClose = new Intent(context, AudioService.class);
        iClose.setAction("ACTION_EXIT");
        PendingIntent piClose = PendingIntent.getService(context, requestCode, iClose, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.media_notification_close, piClose);
        rv.setOnClickPendingIntent(R.id.media_notification_close, piClose);

        // 加载专辑封面

        if (!TextUtils.isEmpty(lastCoverUrl) && needRefreshCover && !pendingStop) {

            // Starts only when a URL is known, a refresh is wanted and no stop is pending; the
            // load is asynchronous, so this method returns before the cover appears.
            try {
                Logger.logVerbose("cover:", "刷新封面" + lastCoverUrl);
                // Decodes the cover at 90 dp square in ARGB_8888, scaled with fitCenter.
                com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(lastCoverUrl)
                        .fitCenter()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .into(new SimpleTarget<Bitmap>(SizeUtils.dp2px(90.0F), SizeUtils.dp2px(90.0F)) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // The flag clears only on success, so a failed load leaves it set
                                // and the next update tries again.
                                needRefreshCover = false;
                                rv.setImageViewBitmap(R.id.media_notification_image, resource);

                                if (channelNotification != null) {
                                    // Reposting the same Notification object makes the system pick
                                    // up the bitmap just set on rv.
                                    notificationManager.notify(12, channelNotification);
                                }
                                Logger.logVerbose("cover:", "刷新封面成功");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a base notification with icon, ticker and timestamp only; buildContentNotification
     * adds the content views afterwards.
     */
    public Notification buildNotification() {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; registering an existing channel id again does not reset the
            // user's settings for that channel.
            createNotificationChannel();
            //创建builder对象，参数为渠道的id
            notification = createChannelBuilder().build();
        } else {
            NotificationCompat.Builder builder = createCompatBuilder();
            notification = builder.build();
        }
        return notification;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Default importance with a null sound gives a silent channel whose notifications are
        // fully visible on the lock screen.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder createChannelBuilder() {
        //创建builder对象，参数为渠道的id
        return new Notification.Builder(context, channelId).setSmallIcon(R.drawable.push_small_icon)
                .setVisibility(Notification.VISIBILITY_PUBLIC).setTicker(context.getResources().getString(com.g.gysdk.R.string.app_name)).setWhen(System.currentTimeMillis());

    }

    /**
     * Used before Android O, where channels do not exist; high priority there ranks the
     * notification above default ones.
     */
    public NotificationCompat.Builder createCompatBuilder() {
        return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.push_small_icon).setTicker(context.getResources().getString(com.g.gysdk.R.string.app_name))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPriority(NotificationCompat.PRIORITY_HIGH).setWhen(System.currentTimeMillis());
    }

}
