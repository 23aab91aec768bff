/*
 * Fetches one page of a playlist's tracks from the audio API in the background and passes the
 * result to a callback. Callers page by offset and limit. Failures and records without tracks both
 * reach the callback as null, and the singleton keeps no state between calls.
 */
package shared.app.core.util;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;

import java.util.Arrays;
import java.util.List;

/**
 * Loads further pages of a playlist's tracks for the audio service.
 */
public class AudioPlaylistLoader {

    public interface Callback {
        /** The page's tracks; null when there are none or the request failed. */
        void onLoaded(List<AudioModel> list);
    }

    private static final AudioPlaylistLoader INSTANCE = new AudioPlaylistLoader();

    public static AudioPlaylistLoader getInstance() {
        return INSTANCE;
    }

    public void loadMore(int offset, int limit, int playlistId, final Callback callback) {
        Api.INSTANCE.getAudioService().getPlaylistAudios(playlistId, offset, limit).enqueue(new RecordListener<AudioRecord>() {
            @Override
            public void onApiSuccess(AudioRecord record) {
                // A null record or a null audio array gives null, not an empty list. Otherwise
                // Arrays.asList wraps the array as a fixed-size list.
                callback.onLoaded(record == null || record.getAudios() == null ? null : Arrays.asList(record.getAudios()));
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                callback.onLoaded(null);
            }
        });
    }
}
