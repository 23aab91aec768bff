package app.core.base.widget.listener;

/**
 * Called by CourseTransitionView when its transition (timer or intro video) has finished.
 */
public interface CourseTransitionListener {
    void onFinished();
}
