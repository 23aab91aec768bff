package lib.common.core.util;

/**
 * A tab's text colours: normal and selected.
 */
public class ColorPair {
    public final int normalColor;
    public final int selectedColor;

    public ColorPair(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }
}
