package app.core.common.media.cache.download;

import android.text.TextUtils;

import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * A request for a video's download URL; UrlResult is the outcome a failed lookup reports (PlayReport.Extra keeps
 * its message and URL).
 */
public class DownloadRequest {

    private final VideoModel model;
    private final DownloadCallback callback;

    public DownloadRequest(VideoModel model, DownloadCallback callback) {
        this.model = model;
        this.callback = callback;
    }

    /**
     * Answers with the model's download URL; without one the caller is told to fetch the play info.
     */
    public void start() {
        String url = model.getDownloadUrl();
        if (!TextUtils.isEmpty(url)) {
            callback.onUrlReady(model, url, null);
        } else {
            callback.onNeedPlayInfo(model, new UrlResult(null, "no download url"));
        }
    }

    public static class UrlResult {
        private final String url;
        private final String message;

        public UrlResult(String url, String message) {
            this.url = url;
            this.message = message;
        }

        public String getUrl() {
            return url;
        }

        public String getMessage() {
            return message;
        }
    }
}
