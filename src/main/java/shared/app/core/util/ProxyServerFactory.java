package shared.app.core.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * Builds the caching proxy over the given cache directory.
 */
public class ProxyServerFactory {

    public static HttpProxyCacheServer create(Context appContext, String cacheDir) {
        return new HttpProxyCacheServer.Builder(appContext).cacheDirectory(new File(cacheDir)).build();
    }
}
