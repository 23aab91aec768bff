package app.shared.core.feature.paint.contract;

/**
 * Told each time the user changes the painting (a fill or a stroke), which becomes one undo step.
 */
public interface PaintingListener {
    void onPaintEdited();
}
