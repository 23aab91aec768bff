/*
 * Wraps ARouter behind one eagerly created Router held by a nested holder: init starts ARouter,
 * the build methods return postcards for a path or Uri that callers finish with navigation, and
 * inject fills the routed fields of an object.
 */
package app.router;

import android.app.Application;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class Router {
    public static class Holder {
        public static Router instance = new Router();

        public static Router getInstance() {
            return instance;
        }
    }

    public static Router getInstance() {
        return Holder.getInstance();
    }

    public Router() {
    }

    /**
     * Starts ARouter for the whole app; call once from Application.onCreate.
     */
    public static void init(Application application) {
        ARouter.init(application);
    }

    public Postcard buildPostcardByPath(String path) {
        return ARouter.getInstance().build(path);
    }

    public Postcard buildPostcard(Uri uri) {
        return ARouter.getInstance().build(uri);
    }

    /**
     * Any exception from injection is swallowed, so a failed injection leaves fields unset without
     * notice.
     */
    public void inject(Object obj) {
        try {
            ARouter.getInstance().inject(obj);
        } catch (Exception e) {
        }
    }
}
