// Stand-in for the Mojito image viewer (not served): a plain full-screen viewer that shows the first image given
// (no zoom-in animation from the tapped view); a tap closes it.
package net.mikaelzero.mojito;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import net.mikaelzero.mojito.loader.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MojitoBuilder {
    private final Context context;
    private final List<String> urls = new ArrayList<>();
    public Dialog dialog;

    MojitoBuilder(Context context) {
        this.context = context;
    }

    public MojitoBuilder urls(List<String> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        return this;
    }

    /** The view the image is shown from (the real viewer animates out of it; this one does not). */
    public MojitoBuilder views(View view) {
        return this;
    }

    public void start() {
        if (urls.isEmpty()) {
            return;
        }
        ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GlideImageLoader loader = Mojito.imageLoader != null ? Mojito.imageLoader : GlideImageLoader.with(context);
        loader.load(image, urls.get(0));
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(image);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
