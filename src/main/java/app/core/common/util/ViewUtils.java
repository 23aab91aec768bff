package app.core.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvevia.ergedd.data.AlbumCategory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

import app.util.ImageLoader;

/**
 * Fits a dialog's content to the screen: no wider than 80% of the screen's shorter side.
 */
public class ViewUtils {
    public static void adaptContentView(Context context, View content) {
        if (context == null || content == null) {
            return;
        }
        int screen = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int max = (int) (screen * 0.8f);
        if (lp != null && (lp.width < 0 || lp.width > max)) {
            lp.width = Math.min(max, lp.width < 0 ? max : lp.width);
            content.setLayoutParams(lp);
        }
    }

    /** Colours the text tabs of a tab strip: the one at position in selectedColor, the others in normalColor. */
    public static void tintTab(SmartTabLayout tabLayout, int position, int normalColor, int selectedColor) {
        for (int i = 0; tabLayout.getTabAt(i) != null; i++) {
            ((TextView) tabLayout.getTabAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    /**
     * Adds an image tab to a row: the image at url, or the drawable res when there is no url (-1: none), laid out
     * with lp, clicks going to listener.
     */
    public static ImageView addTab(LinearLayout container, String url, int res, LinearLayout.LayoutParams lp,
                                   View.OnClickListener listener) {
        ImageView tab = new ImageView(container.getContext());
        tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (url != null && !url.isEmpty()) {
            ImageLoader.loadImageScaled(url, tab, ImageView.ScaleType.FIT_CENTER);
        } else if (res != -1) {
            tab.setImageResource(res);
        }
        tab.setOnClickListener(listener);
        container.addView(tab, lp);
        return tab;
    }

    /** Shows an icon (a tab's), whole and centred, with the default image while it loads when hasPlaceholder. */
    public static void loadIcon(String url, ImageView view, boolean hasPlaceholder) {
        ImageLoader.loadImageWithOptions(url, 0, 0, "", "", view, ImageView.ScaleType.CENTER_INSIDE, hasPlaceholder,
                -1, 0, -1, -1);
    }

    /** Fetches the categories' tab icons (normal and active) into the image cache before their tabs show them. */
    public static void bindCategories(Context context, List<AlbumCategory> categories) {
        for (AlbumCategory category : categories) {
            for (String url : new String[] {category.icon, category.active_icon}) {
                if (url != null && !url.isEmpty()) {
                    Glide.with(context).load(url).preload();
                }
            }
        }
    }
}
