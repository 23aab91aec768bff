package app.event;

/**
 * Whether a loading indicator should be shown.
 */
public class LoadingStateEvent {
    public boolean loading;

    public LoadingStateEvent(boolean loading) {
        this.loading = loading;
    }
}
