package app.core.common.module.paint.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.color.draw.BaseDrawer;
import app.common.core.module.paint.brush.PaintBrush;
import app.common.core.module.paint.brush.PaintConfig;

/**
 * Brushes by class name, one of each: a PaintConfig class is made as it is, a drawer class of
 * app.color.draw becomes a PaintBrush drawing with it. An unknown or null name gives null.
 */
public class BrushFactory {
    private static final Map<String, PaintConfig> BRUSHES = new HashMap<>();

    public static synchronized PaintConfig getBrush(Context context, String name) {
        if (name == null) {
            return null;
        }
        PaintConfig brush = BRUSHES.get(name);
        if (brush != null) {
            return brush;
        }
        try {
            Class<?> type = Class.forName(name);
            Object made = type.getConstructor(Context.class).newInstance(context.getApplicationContext());
            if (made instanceof PaintConfig) {
                brush = (PaintConfig) made;
            } else if (made instanceof BaseDrawer) {
                brush = new PaintBrush(context.getApplicationContext(), (BaseDrawer) made);
            } else {
                return null;
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
        BRUSHES.put(name, brush);
        return brush;
    }
}
