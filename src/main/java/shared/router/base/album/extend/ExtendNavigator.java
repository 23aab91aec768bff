package shared.router.base.album.extend;

import android.app.Activity;

import com.lorvevia.ergedd.data.Album;

import app.router.UrlUtils;

/**
 * Opens an album's extend target (its link: an app page or a web page) in place of playing it.
 */
public class ExtendNavigator {
    public static void open(Activity activity, Album album) {
        UrlUtils.openUrlWithTitle(album.getExtend(), album.getName());
    }
}
