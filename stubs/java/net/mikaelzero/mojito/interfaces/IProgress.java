// Stand-in for the Mojito image viewer (not served): the view shown while the viewer's image loads.
package net.mikaelzero.mojito.interfaces;

import android.content.Context;
import android.view.View;

public interface IProgress {
    View getProgressView(Context context);
}
