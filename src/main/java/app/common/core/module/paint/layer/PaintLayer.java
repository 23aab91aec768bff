package app.common.core.module.paint.layer;

import android.graphics.Bitmap;

/**
 * One undo step of a painting: the changed pixels (a bitmap placed at x, y), drawn over the
 * painting, or taken out of it when it comes from the eraser.
 */
public class PaintLayer {
    public Bitmap bitmap;
    public int x;
    public int y;
    public boolean eraser;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }
}
