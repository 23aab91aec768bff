/*
 * A pen list like MyPenEnum but with a single icon per pen: each constant ties a pen to its drawer
 * class and bottom icon. fromName finds a constant by name; there is no BucketPainting here, so
 * fromName("BucketPainting") returns null.
 */
package com.lorvevia.ergedd.ui.color.view;

import com.lorvevia.ergedd.R;

import app.color.draw.BrushPencilDrawer;
import app.color.draw.EraserDrawer;
import app.color.draw.FillDrawer;
import app.color.draw.LabiDrawer;
import app.color.draw.MaobiDrawer;
import app.color.draw.PenDrawer;

public enum PenEnum {

    Pencil_Line(1, PenDrawer.class.getName(), R.drawable.pencil_bottom, R.drawable.pencil_color, R.drawable.pencil_top,"pencil_draw"),
    Pencil(2, BrushPencilDrawer.class.getName(), R.drawable.pencil_bottom, R.drawable.pencil_color, R.drawable.pencil_top,"pencil_color"),
    Fluorescence(3, FillDrawer.class.getName(), R.drawable.fluorescence_bottom, R.drawable.fluorescence_color, R.drawable.fluorescence_top,"fluorescence"),
    Marker(4, MaobiDrawer.class.getName(), R.drawable.marker_bottom, R.drawable.marker_color, R.drawable.marker_top,"marker"),
    Crayon(5, LabiDrawer.class.getName(), R.drawable.crayon_bottom, R.drawable.crayon_color, R.drawable.crayon_top,"crayon"),
    /**
     * Bucket has no drawer class, so getClassName returns null for it.
     */
    Bucket(6, null, R.drawable.bucket_bottom, R.drawable.bucket_color, R.drawable.bucket_top,"bucket"),
    /**
     * Eraser has a plain eraser icon and 0 for both of the other icon ids.
     */
    Eraser(7, EraserDrawer.class.getName(), R.drawable.eraser, 0, 0,"eraser");

    public String className;
    public int iconRes;

    /**
     * Only className and the third argument (iconBg) are kept, iconBg becoming iconRes; index,
     * logName and the other two icon ids are not stored.
     */
    PenEnum(int index, String className, int iconBg, int iconLight, int iconRes, String logName) {
        this.className = className;
        this.iconRes = iconBg;
    }

    /**
     * Matches the exact, case-sensitive constant name. An unrecognised or null name returns null.
     */
    public static PenEnum fromName(String iconName) {
        try {
            return Enum.valueOf(PenEnum.class, iconName);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getClassName() {
        return className;
    }
}
