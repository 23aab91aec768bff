package app.event;

import android.view.View;

import com.lorvevia.ergedd.data.PlanChildren;

/**
 * A node of the learning plan was tapped: the node, its position, its view and the title of the
 * part it belongs to.
 */
public class PlanChildSelectEvent {
    public PlanChildren children;
    public int position;
    public View view;
    public String partTitle;

    public PlanChildSelectEvent(PlanChildren children, int position, View view, String partTitle) {
        this.children = children;
        this.position = position;
        this.view = view;
        this.partTitle = partTitle;
    }
}
