package painting.library.app.module.color.callback;

/**
 * Told when a path animation has run to its end (not when it is cancelled).
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
