/*
 * An image button that stands for one pen. It reads which pen from its XML attributes, shows that
 * pen's normal or selected icon when asked, and reports clicks to a PenSelectListener together
 * with itself. It also carries a color, white by default, that other code sets and reads.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorvevia.ergedd.R;

import app.color.listener.PenSelectListener;
import app.tracking.ViewClickTracker;

public class MyPenView extends androidx.appcompat.widget.AppCompatImageView implements View.OnClickListener {
    /**
     * Stays in use when the XML gives no valid pen name.
     */
    public MyPenEnum pen = MyPenEnum.Pencil_Line;
    public int color;
    public PenSelectListener requestListener;

    public MyPenView(@NonNull Context context) {
        this(context, null);
    }

    public MyPenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyPenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Called from the three-argument constructor, which the other two constructors reach with
     * defStyleAttr -1.
     */
    public final void init(Context context, AttributeSet set, int defStyleAttr) {
        color = Color.WHITE;
        // Index 1 of the PenView styleable holds the pen name, which must equal a MyPenEnum
        // constant name. A missing or unrecognised name keeps the Pencil_Line default.
        final TypedArray array = context.obtainStyledAttributes(set, R.styleable.PenView, defStyleAttr, 0);
        if (null != array) {
            final MyPenEnum type = MyPenEnum.fromName(array.getString(1));
            if (type != null) {
                pen = type;
            }
            array.recycle();
        }
        setOnClickListener(this);
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns the drawer class name, not the enum name, and null for Bucket.
     */
    public String getPenName() {
        return pen.getClassName();
    }

    @Override
    public void onClick(View v) {
        ViewClickTracker.onClick(v);
        // The click is always tracked; when no listener is set nothing else happens.
        if (null != requestListener) {
            requestListener.onPenSelected(pen, this);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRequestListener(PenSelectListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Only swaps the icon: it keeps no selected flag and leaves other pen views alone, so the
     * caller must deselect them itself.
     */
    public void setSelect(boolean selected) {
        if (selected) {
            setImageResource(pen.getSelectIconRes());
        } else {
            setImageResource(pen.getIconRes());
        }
    }
}
