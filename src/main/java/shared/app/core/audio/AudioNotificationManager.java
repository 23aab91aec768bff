/*
 * Shows a custom-layout media notification for the audio service and ties the service's foreground
 * state to it. Callers go through updateNotification. Unless exit was requested, it fills both
 * layouts from the track, cover, playing flag and mode, posts the notification and calls
 * startForeground with the same id. A pending exit request is used up by the next update, which
 * drops foreground and cancels instead. Every button's PendingIntent starts AudioPlayerService
 * with an action string. The singleton is created lazily over the application context.
 */
package shared.app.core.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

import app.core.AppContextHolder;
import app.util.DeviceInfo;

/**
 * The older audio service's playback notification (id 13): title, cover, play/pause, previous,
 * next, mode and close, each sending its action to AudioPlayerService. It keeps the service in the
 * foreground while shown.
 */
public class AudioNotificationManager {

    /**
     * notify, startForeground and cancel all use this id, so each rebuild replaces the
     * notification on screen. The id is also the base of every button's request code.
     */
    private static final int ID = 13;
    private static final String CHANNEL = "com.example.mediaapp.audio";
    /**
     * Created on first use by the synchronized getInstance.
     */
    private static AudioNotificationManager instance;

    private final Context context;
    private final NotificationManager manager;
    /**
     * One-shot flag: setExitRequested sets it, and the update that acts on it clears it.
     */
    private boolean exitRequested;

    private AudioNotificationManager(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized AudioNotificationManager getInstance() {
        if (instance == null) instance = new AudioNotificationManager(AppContextHolder.getApplication());
        return instance;
    }

    /** The next update takes the notification down (the close button while the app is open). */
    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    public synchronized void updateNotification(Service service, AudioModel audio, Bitmap cover, boolean playing, int playMode) {
        // A missing manager or track makes the update do nothing, and a pending exit flag stays
        // set for a later update.
        if (manager == null || audio == null) return;
        if (exitRequested) {
            exitRequested = false;
            // Drops the service from the foreground and removes the notification; nothing is
            // rebuilt on this call.
            service.stopForeground(true);
            cancel();
            return;
        }
        Notification notification = build(audio, cover, playing, playMode);
        manager.notify(ID, notification);
        // Posting and startForeground share the id and the notification, so the service stays in
        // the foreground while the notification is up.
        service.startForeground(ID, notification);
    }

    public synchronized void cancel() {
        if (manager != null) manager.cancel(ID);
    }

    private Notification build(AudioModel audio, Bitmap cover, boolean playing, int playMode) {
        NotificationCompat.Builder builder;
        // API 26 and later require a channel. The null sound keeps repeated track updates from
        // making a sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, DeviceInfo.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, CHANNEL);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        RemoteViews big = new RemoteViews(context.getPackageName(), R.layout.media_notification_content);
        RemoteViews small = new RemoteViews(context.getPackageName(), R.layout.media_notification_content_small);
        fill(big, audio, cover, playing, playMode);
        fill(small, audio, cover, playing, playMode);
        Intent main = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification n = builder.setSmallIcon(R.drawable.push_small_icon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, ID, main, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The custom layouts are placed on the built Notification: small as the collapsed view,
        // big as the expanded one.
        n.contentView = small;
        n.bigContentView = big;
        // FLAG_NO_CLEAR keeps a clear-all from removing the notification while playback runs.
        n.flags = Notification.FLAG_NO_CLEAR;
        return n;
    }

    private void fill(RemoteViews rv, AudioModel audio, Bitmap cover, boolean playing, int playMode) {
        // A null or empty track name falls back to the app's name.
        rv.setTextViewText(R.id.media_notification_title, TextUtils.isEmpty(audio.getName()) ? DeviceInfo.getAppName(context) : audio.getName());
        // Without a cover, the layout's image is left as it is.
        if (cover != null) rv.setImageViewBitmap(R.id.media_notification_image, cover);
        rv.setImageViewResource(R.id.media_notification_play_or_pause, playing ? R.drawable.icon_notification_pause : R.drawable.icon_notification_play);
        // Mode 13 shows the single-repeat icon, 14 the random icon, and any other value the
        // circular-repeat icon.
        rv.setImageViewResource(R.id.media_notification_mode, playMode == 13 ? R.drawable.icon_notification_repeat_single
                : playMode == 14 ? R.drawable.icon_notification_repeat_random : R.drawable.icon_notification_repeat_circle);
        // The button sends the opposite of the current state: pause while playing, resume while
        // paused.
        rv.setOnClickPendingIntent(R.id.media_notification_play_or_pause, action(playing ? "ACTION_PAUSE" : "ACTION_RESUME", 1));
        rv.setOnClickPendingIntent(R.id.media_notification_next, action("ACTION_NEXT", 2));
        rv.setOnClickPendingIntent(R.id.media_notification_prev, action("ACTION_PREV", 3));
        rv.setOnClickPendingIntent(R.id.media_notification_mode, action("ACTION_UPDATE_MODE", 4));
        rv.setOnClickPendingIntent(R.id.media_notification_close, action("ACTION_EXIT", 5));
    }

    private PendingIntent action(String action, int requestCode) {
        Intent intent = new Intent(context, AudioPlayerService.class).setAction(action);
        // With ID 13, the five buttons get request codes 131 to 135, one per button.
        return PendingIntent.getService(context, ID * 10 + requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
