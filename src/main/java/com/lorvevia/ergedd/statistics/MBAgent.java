package com.lorvevia.ergedd.statistics;

import android.content.Context;

import com.lorvevia.track.TrackSdk;

/**
 * Sends the statistics events: the scene as module, the event as code, the action as first level
 * and the "k=v&k=v" parameters as extra, through the track SDK.
 */
public class MBAgent {

    private static final MBAgent INSTANCE = new MBAgent();

    private Context context;

    public static MBAgent getInstance() {
        return INSTANCE;
    }

    public void onEvent(StatisBusiness.Scene scene, StatisBusiness.Event event, StatisBusiness.Action action, String params) {
        if (scene == null || event == null) {
            return;
        }
        TrackSdk.onEvent(scene.name(), event.name(), action == null ? null : action.name(), null, null, null, params);
    }

    public static class EventConfBuilder {
        private final Context context;

        public EventConfBuilder(Context context) {
            this.context = context;
        }

        public MBAgent create() {
            INSTANCE.context = context == null ? null : context.getApplicationContext();
            return INSTANCE;
        }
    }
}
