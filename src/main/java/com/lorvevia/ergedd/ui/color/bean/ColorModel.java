package com.lorvevia.ergedd.ui.color.bean;

/**
 * One swatch of a colour picker: a colour resource id or a colour int, as the picker that made it
 * uses it.
 */
public class ColorModel {
    public int colorRes;

    public ColorModel(int colorRes) {
        this.colorRes = colorRes;
    }
}
