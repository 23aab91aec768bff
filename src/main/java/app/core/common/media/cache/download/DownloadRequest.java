package app.core.common.media.cache.download;

/**
 * A request for a video's download URL; UrlResult is the outcome a failed lookup reports (PlayReport.Extra keeps
 * its message and URL).
 */
public class DownloadRequest {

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
