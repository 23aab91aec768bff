/*
 * Appends a test group suffix to a name when the group stored under the flag key is A or B.
 */
package app.config;

import app.analytics.ErrorLogHelper;

public class VariantNameHelper {

    /**
     * 分组取值为 A 或 B 时，为名称追加对应后缀
     */
    public static String appendVariantSuffix(String flagKey, String baseName) {
        // An unset flag reads as "", which matches neither group, so the name comes back
        // unchanged.
        String group = ErrorLogHelper.getString(flagKey, "");
        if ("A".equals(group)) {
            baseName = baseName + "_" + group;
        } else if ("B".equals(group)) {
            baseName = baseName + "_" + group;
        }
        return baseName;
    }
}
