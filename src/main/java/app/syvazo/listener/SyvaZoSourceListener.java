/*
 * Callback reporting a switch to a SyvaZo source at the given index.
 */
package app.syvazo.listener;

import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;

public interface SyvaZoSourceListener {

    void onSourceChanged(SyvaZoSource source, int index);

}
