/*
 * Playback callbacks: source ready, page change, start, stop, and errors reported as an integer
 * code.
 */
package app.syvazo.listener;

import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;

public interface SyvaZoPlayListener {

    void onSourceReady(SyvaZoSource source);

    void onPageChanged(int position);

    void onStart();

    void onStop();

    void onError(int errorCode);

}
