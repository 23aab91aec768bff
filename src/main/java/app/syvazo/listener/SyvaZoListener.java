/*
 * Callbacks for a SyvaZo source being selected, reporting progress at a position, and completing.
 */
package app.syvazo.listener;

import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;

public interface SyvaZoListener {

    void onSourceSelected(SyvaZoSource source);

    void onSourceProgress(SyvaZoSource source, int position);

    void onSourceCompleted(SyvaZoSource source);

}
