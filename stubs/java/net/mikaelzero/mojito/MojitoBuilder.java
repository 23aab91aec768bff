// Stand-in for the Mojito image viewer (not served): a plain full-screen viewer that shows the image at the position
// given (the first by default; no zoom-in animation from the tapped view), with the progress view given while it
// loads; a tap closes it.
package net.mikaelzero.mojito;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.mikaelzero.mojito.interfaces.IProgress;
import net.mikaelzero.mojito.loader.InstanceLoader;

import net.mikaelzero.mojito.loader.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MojitoBuilder {
    private final Context context;
    private final List<String> urls = new ArrayList<>();
    public Dialog dialog;
    private InstanceLoader<IProgress> progressLoader;
    private int position;

    MojitoBuilder(Context context) {
        this.context = context;
    }

    public MojitoBuilder urls(List<String> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        return this;
    }

    /** The view the image is shown from (the real viewer animates out of it; this one does not). */
    public MojitoBuilder views(View... views) {
        return this;
    }

    /** Whether the original of a thumbnail is loaded at once; the plain viewer loads the one URL it has. */
    public MojitoBuilder autoLoadTarget(boolean autoLoad) {
        return this;
    }

    public MojitoBuilder setProgressLoader(InstanceLoader<IProgress> loader) {
        progressLoader = loader;
        return this;
    }

    /** Opens at image index (the header and footer counts are of the real viewer's list around the images). */
    public MojitoBuilder position(int index, int headerSize, int footerSize) {
        position = index;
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
        FrameLayout root = new FrameLayout(context);
        root.addView(image);
        View progress = progressLoader == null ? null : progressLoader.providerInstance().getProgressView(context);
        if (progress != null) {
            root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loader.load(image, urls.get(position >= 0 && position < urls.size() ? position : 0), () -> {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
