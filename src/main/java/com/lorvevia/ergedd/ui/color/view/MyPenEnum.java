/*
 * Lists the pens a toolbar can show. Each pen is tied to the drawer class that paints its strokes
 * and to a normal and a selected icon. A view finds its pen by constant name through fromName,
 * then reads the class name and icon ids through the getters.
 */
package com.lorvevia.ergedd.ui.color.view;

import com.lorvevia.ergedd.R;

import app.color.draw.BrushPencilDrawer;
import app.color.draw.EraserDrawer;
import app.color.draw.FillDrawer;
import app.color.draw.LabiDrawer;
import app.color.draw.MaobiDrawer;
import app.color.draw.PenDrawer;
import app.color.draw.ResourceBitmapDrawer;

public enum MyPenEnum {

    Pencil_Line(1, PenDrawer.class.getName(), R.drawable.pencil_view_icon, R.drawable.pencil_view_select_icon,"pencil_draw"),
    Pencil(2, BrushPencilDrawer.class.getName(), R.drawable.pencil_bottom, R.drawable.pencil_color,"pencil_color"),
    Fluorescence(3, FillDrawer.class.getName(), R.drawable.fluorescence_bottom, R.drawable.fluorescence_top,"fluorescence"),
    Marker(4, MaobiDrawer.class.getName(), R.drawable.marker_bottom, R.drawable.marker_color,"marker"),
    Crayon(5, LabiDrawer.class.getName(), R.drawable.crayon_view_icon, R.drawable.crayon_view_select_icon,"crayon"),
    /**
     * Bucket has no drawer class, so getClassName returns null for it and callers must allow for
     * that.
     */
    Bucket(6, null, R.drawable.bucket_view_icon, R.drawable.bucket_view_select_icon,"bucket"),
    Eraser(7, EraserDrawer.class.getName(), R.drawable.eraser_view_icon, R.drawable.eraser_view_select_icon,"eraser"),
    BucketPainting(8,ResourceBitmapDrawer.class.getName(),R.drawable.bucket_view_icon,R.drawable.bucket_view_select_icon,"bucket_paint");

    public String className;
    public int iconRes;
    public int selectIconRes;

    /**
     * Only className and two icon ids are kept: the third argument (iconBg) becomes iconRes and
     * the fourth (iconRes) becomes selectIconRes, while index and logName are not stored.
     */
    MyPenEnum(int index, String className, int iconBg, int iconRes, String logName) {
        this.className = className;
        this.iconRes = iconBg;
        this.selectIconRes = iconRes;
    }

    /**
     * Matches the exact, case-sensitive constant name, such as "Crayon". An unrecognised or
     * null name returns null.
     */
    public static MyPenEnum fromName(String iconName) {
        try {
            return Enum.valueOf(MyPenEnum.class, iconName);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public String getClassName() {
        return className;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectIconRes() {
        return selectIconRes;
    }
}
