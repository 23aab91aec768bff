package com.lorvevia.ergedd.ui.color.listener;

/**
 * Told when the user picks another colour: the swatch position and its colour int (-1 for the
 * random swatch).
 */
public interface ColorChangeListener {
    void onColorChanged(int position, int color);
}
