/*
 * Builds per-work paths under the app's files directory, for example works/w1/color and
 * works/w1/track. The directories are not created here.
 */
package app.color.util;

import android.content.Context;

import java.io.File;

public class WorksFiles {

    public static File colorDir(Context context, String work) {
        return new File(context.getFilesDir(), "works" + File.separator + work + File.separator + "color");
    }

    public static File trackDir(Context context, String work) {
        return new File(context.getFilesDir(), "works" + File.separator + work + File.separator + "track");
    }
}
