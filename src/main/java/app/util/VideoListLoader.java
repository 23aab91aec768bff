/*
 * A lazily created singleton that fetches an album's videos through the album service and answers
 * the callback with a list on both success and failure. A null response and an API failure both
 * give an empty list, so callers can't tell an empty album from a failed request.
 */
package app.util;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Video;
import com.brironix.ergedd.api.Api;

import java.util.ArrayList;
import java.util.List;

public class VideoListLoader {
    public static VideoListLoader instance;

    public static VideoListLoader getInstance() {
        if (instance == null) {
            instance = new VideoListLoader();
        }
        return instance;
    }

    public interface VideoListCallback {
        void onVideosLoaded(List<Video> videos);
    }

    public void loadVideos(int albumId, VideoListCallback callback) {
        Api.getAlbumServiceStatic().getAlbumVideos(albumId).enqueue(new BaseApiListener<List<Video>>() {
            @Override
            public void onApiSuccess(List<Video> videos) {
                // A null body becomes an empty list, so callback code never has to null-check.
                if (videos == null) {
                    callback.onVideosLoaded(new ArrayList<>());
                } else {
                    callback.onVideosLoaded(videos);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                callback.onVideosLoaded(new ArrayList<>());
            }
        });
    }
}
