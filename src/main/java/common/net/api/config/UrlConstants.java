package common.net.api.config;

/**
 * Base of the public web pages that shared links point to (a video is BASE_URL + "video/" + id);
 * the same site RetrofitHelper.BASE_URL names.
 */
public class UrlConstants {
    public static final String BASE_URL = "http://www.songs-site.example/";
}
