package app.core.base.widget.listener;

/**
 * Called by CourseMapView with the zero-based index of the step node tapped.
 */
public interface OnNodeClickListener {
    void onNodeClick(int index);
}
