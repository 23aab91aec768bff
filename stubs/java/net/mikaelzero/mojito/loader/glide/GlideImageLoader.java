// Stand-in for Mojito's Glide image loader (not served): loads the viewer's image with Glide.
package net.mikaelzero.mojito.loader.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {
    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader();
    }

    public void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
