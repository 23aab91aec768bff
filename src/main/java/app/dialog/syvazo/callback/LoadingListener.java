package app.dialog.syvazo.callback;

/**
 * Called by SyvaZoLoadingView when its loading overlay (timer or intro video) has finished.
 */
public interface LoadingListener {
    void onLoadingFinished();
}
