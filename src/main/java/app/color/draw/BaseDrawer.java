/*
 * Base for the drawing tools: the constructor sets the context, calls the setup() hook, gives a
 * default BaseAction, labels that action with the runtime class name, and builds the paint last
 * through the overridable initPaint().
 */
package app.color.draw;

import android.content.Context;
import android.graphics.Paint;

import com.lorvevia.ergedd.ui.color.bean.Point;
import com.lorvevia.ergedd.ui.color.view.BaseAction;

public class BaseDrawer {
    public BaseAction action;
    public Paint paint;
    public Context context;

    /**
     * setup() runs before the null check, so a subclass can assign its own action there.
     * initPaint() runs last, so overrides can already read context.
     */
    public BaseDrawer(Context context) {
        this.context = context;
        setup();
        if (this.action == null) {
            this.action = new BaseAction();
        }
        this.action.setLabel(this.getClass().getName());
        new Point();
        initPaint();
    }

    public void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public void setup() {
    }
}
