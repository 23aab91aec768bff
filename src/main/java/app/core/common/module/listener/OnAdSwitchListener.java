package app.core.common.module.listener;

/**
 * Told the personalised-ad switch's new state after the user changes it.
 */
public interface OnAdSwitchListener {
    void onSwitchChanged(boolean open);
}
