package painting.library.app.module.color.callback;

import java.util.List;

/**
 * Progress of a painting: a step of the SVG has been drawn (the steps and the index of the one
 * drawn), and the painting is finished and ready.
 */
public interface PaintingCallback {
    void onStepDrawn(List steps, int position);

    void onFinish(boolean success);
}
