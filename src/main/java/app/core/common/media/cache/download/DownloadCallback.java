package app.core.common.media.cache.download;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * What a DownloadRequest answers: the URL to download from, or that the play info must give it.
 */
public interface DownloadCallback {

    void onUrlReady(@NonNull VideoModel model, @NonNull String url, String message);

    void onNeedPlayInfo(@NonNull VideoModel model, DownloadRequest.UrlResult result);
}
