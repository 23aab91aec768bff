package painting.library.app.module.color.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch checks for a view that may be scaled about its centre and moved.
 */
public class ViewTouchUtils {

    /**
     * True when there is no view, or the event (in the parent's coordinates) falls outside the
     * view as it is shown, scaled and translated.
     */
    public static boolean shouldIgnoreTouch(View view, MotionEvent event) {
        if (view == null) {
            return true;
        }
        float w = view.getWidth() * view.getScaleX();
        float h = view.getHeight() * view.getScaleY();
        float left = view.getLeft() + view.getTranslationX() + (view.getWidth() - w) / 2;
        float top = view.getTop() + view.getTranslationY() + (view.getHeight() - h) / 2;
        float x = event.getX();
        float y = event.getY();
        return x < left || x > left + w || y < top || y > top + h;
    }
}
