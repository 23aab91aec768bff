/*
 * Mutable holder for a single Path, exposed as a public field with no accessors.
 */
package app.color.path;

import android.graphics.Path;
import android.graphics.Region;

public class PathHolder {
    static {
        new Region();
        new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public Path path;
}
