// Stand-in for Mojito's Glide image loader (not served): loads the viewer's image with Glide.
package net.mikaelzero.mojito.loader.glide;

import android.content.Context;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideImageLoader {
    /**
     * The context is dropped in this stub, whereas Mojito's loader keeps it for its Glide
     * requests; here each load goes through Glide.with on the view.
     */
    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader();
    }

    public void load(ImageView view, String url) {
        load(view, url, null);
    }

    /** onReady (may be null) runs when the image is shown or has failed. */
    public void load(ImageView view, String url, Runnable onReady) {
        Glide.with(view).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (onReady != null) {
                    onReady.run();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (onReady != null) {
                    onReady.run();
                }
                return false;
            }
        }).into(view);
    }
}
