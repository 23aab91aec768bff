// Stand-in for the Mojito image viewer (net.mikaelzero.mojito, not served; the code's minified g.b.a.* names):
// the image loader set once by initialize, and with(context) to open the viewer.
package net.mikaelzero.mojito;

import android.content.Context;

import net.mikaelzero.mojito.loader.glide.GlideImageLoader;
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory;

public final class Mojito {
    static GlideImageLoader imageLoader;

    public static void initialize(GlideImageLoader loader, SketchImageLoadFactory factory) {
        imageLoader = loader;
    }

    public static MojitoBuilder with(Context context) {
        return new MojitoBuilder(context);
    }
}
