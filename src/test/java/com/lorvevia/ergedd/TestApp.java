package com.lorvevia.ergedd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.core.AppPrefs;
import stubs.server.HostRedirect;
import stubs.server.StandInServer;

/**
 * The application of every Robolectric test and run (Robolectric takes Test + the manifest's application class from
 * the test class path): App itself, started as a new process would start it. Robolectric keeps one JVM for many
 * tests, so the statics that a new process would not have are cleared first, and each start gets a fresh stand-in
 * server that the "ergedd.server" setting points the app at. The JVM also says it is Dalvik, as on a device, so
 * that Retrofit and OkHttp take their Android platform (callbacks on the main looper).
 */
public class TestApp extends App {

    /** The stand-in server of the current test. */
    public static StandInServer server;

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        clearStatic("com.bumptech.glide.request.target.ViewTarget", "isTagUsedAtLeastOnce", false);
        clearStatic("de.greenrobot.event.EventBus", "defaultInstance", null);
        // ARouter keeps the first application as its context; a new process starts it again.
        clearStatic("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        // A new process has no database helper yet and a fresh foreground counter.
        clearStatic("com.lorvevia.ergedd.data.LocalDatabaseHelper", "_instance", null);
        clearStatic("com.lorvevia.ergedd.download.DownloadQueue", "map", new java.util.HashMap<>());
        // ButterKnife's click debounce is on again only when its posted runnable runs; a new process starts with it on.
        clearStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        ActivityLifecycleCallbacksImpl.getInstance().startedCount = 0;
        ActivityLifecycleCallbacksImpl.getInstance().activityStartTimes.clear();
        ActivityLifecycleCallbacksImpl.lastStopTime = 0;
        // utilcode's list of live activities: a new process has none.
        try {
            Field instance = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Field list = instance.getType().getDeclaredField("mActivityList");
            list.setAccessible(true);
            ((java.util.List<?>) list.get(instance.get(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The track SDK of a new process: not initialised, its lifecycle callbacks not yet registered.
        for (String f : new String[] {"isInit", "preInitInvokedFlag", "isTrackInit", "isTrackDevice"}) {
            clearStatic("com.lorvevia.track.TrackSdk", f, false);
        }
        clearStatic("com.lorvevia.track.TrackSdk", "trackManger", null);
        clearStatic("com.lorvevia.track.TrackGlobalContext", "mGlobalContext", null);
        com.lorvevia.track.TrackActivityLifecycleCallbacks.hadShowView = false;
        AppPrefs.instance = null;
        // made now for this application: a late thread of the previous test would bind it to that one's preferences
        AppPrefs.getInstance(this);
        app.notify.MediaNotifier.instance = null;
        // The older audio player of a new process: no notifier yet, nothing playing, no sleep timer.
        clearStatic("shared.app.core.audio.AudioNotificationManager", "instance", null);
        com.lorvevia.ergedd.service.AudioPlayerService.playing = false;
        com.lorvevia.ergedd.service.AudioPlayerService.active = false;
        com.lorvevia.ergedd.service.AudioPlayerService.noMoreItems = false;
        com.lorvevia.ergedd.service.AudioPlayerService.playIndex = -1;
        com.lorvevia.ergedd.service.AudioPlayerService.playlist.clear();
        com.lorvevia.ergedd.service.AudioPlayerService.setPlayInterceptor(null, 0);
        com.lorvevia.ergedd.service.AudioPlayerService.setPlaybackCallback(null);
        app.util.PlayTimer.instance = null;
        com.dueeeke.videoplayer.player.VideoViewManager.instance().setPlayOnMobileNetwork(false);
        com.lorvevia.ergedd.data.User.current = null;
        app.notify.UserTokenStore.cachedToken = null;
        app.util.ApiClientHolder.client = null;
        if (server != null) {
            server.stop();
        }
        server = StandInServer.start();
        System.setProperty("ergedd.server", server.baseUrl());
        HostRedirect.install();
        // The host binds the app's UPnP service as Android would (Robolectric hands out no binder of its own).
        android.content.Intent dlna = new android.content.Intent(this, com.lorvevia.ergedd.dlna.DLNAService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(dlna, dlna.getComponent(),
                org.robolectric.Robolectric.setupService(com.lorvevia.ergedd.dlna.DLNAService.class).onBind(dlna));
        // and starts the content providers of the libraries' manifests (OkDownload's hands it the context).
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class,
                "com.yt1024.yterge.video.com.liulishuo.okdownload");
        super.onCreate();
    }

    /** Lets the app run a second, and on while its API calls are under way (10 s at most), idling the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 200 && (i < 20 || callsUnderWay() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int callsUnderWay() {
        int calls = 0;
        for (retrofit2.Retrofit retrofit : new retrofit2.Retrofit[] {
                app.api.client.ApiClientV2.retrofit, app.api.client.ApiClient.retrofit}) {
            if (retrofit != null) {
                calls += ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
            }
        }
        return calls;
    }

    /** Measures and lays out a view on a 1080x1920 screen, so that a list binds its rows. */
    public static void layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 330 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
