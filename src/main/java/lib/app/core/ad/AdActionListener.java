package lib.app.core.ad;

/**
 * Told when the ad screen is to close (the ad ended, or the user skipped it).
 */
public interface AdActionListener {
    void onAdClose();
}
