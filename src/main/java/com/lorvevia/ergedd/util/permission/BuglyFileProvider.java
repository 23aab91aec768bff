/*
 * Subclasses FileProvider without adding or overriding anything, so it behaves exactly as
 * FileProvider does.
 */
package com.lorvevia.ergedd.util.permission;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
