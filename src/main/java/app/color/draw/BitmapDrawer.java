/*
 * Drawers whose tool image is a drawable resource chosen by the subclass through getResId(). The
 * constructor decodes that resource once into the shared bitmap field after the base paint has
 * been built.
 */
package app.color.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lorvevia.ergedd.R;

public abstract class BitmapDrawer extends BaseDrawer {
    public Bitmap bitmap;

    /**
     * getResId() is called after super(), so subclasses must return a value that does not depend
     * on their own fields. A result of 0 returns early and leaves bitmap null.
     */
    public BitmapDrawer(Context context) {
        super(context);
        new RectF();
        float imageW = context.getResources().getDimension(R.dimen.dimen_1dp);
        if (getResId() == 0) {
            return;
        }
        bitmap = decodeSampled(context.getResources(), getResId());
        int halfWidth = bitmap.getWidth() / 2;
        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public abstract int getResId();

    /**
     * Decodes the resource at full resolution, because inSampleSize is fixed at 1. BitmapFactory
     * returns null when the resource cannot be decoded.
     */
    public static Bitmap decodeSampled(final Resources res, int resId) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Fixed sample size
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;

        // Decode bitmap with inSampleSize set
        return BitmapFactory.decodeResource(res, resId, options);
    }

}
