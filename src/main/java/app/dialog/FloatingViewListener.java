package app.dialog;

import com.lorvevia.ergedd.view.floatingview.FloatingMagnetView;

/**
 * Told when the floating view is tapped (a short touch that did not drag it).
 */
public interface FloatingViewListener {
    void onClick(FloatingMagnetView floatingMagnetView);
}
