/*
 * List wrapper over PathHolder items, with size and indexed get. get throws for out-of-range
 * indexes.
 */
package app.color.path;

import java.util.ArrayList;
import java.util.List;

public class PathList {
    public final List<PathHolder> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public PathHolder get(int i) {
        return items.get(i);
    }
}
