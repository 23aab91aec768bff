/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package app.color.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection coll) {
        return (coll == null || coll.isEmpty());
    }
}
