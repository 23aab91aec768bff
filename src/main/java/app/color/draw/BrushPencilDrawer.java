/*
 * Bitmap drawer that uses the brush_pencil drawable as its image.
 */
package app.color.draw;

import android.content.Context;

import com.lorvevia.ergedd.R;

public class BrushPencilDrawer extends BitmapDrawer {
    public BrushPencilDrawer(Context context) {
        super(context);
    }

    @Override
    public int getResId() {
        return R.drawable.brush_pencil;
    }
}
