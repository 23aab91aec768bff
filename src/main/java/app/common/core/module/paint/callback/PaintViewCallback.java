package app.common.core.module.paint.callback;

/**
 * Told by the painting view when the SVG it was given cannot be loaded.
 */
public interface PaintViewCallback {
    void onSvgLoadFailed();
}
