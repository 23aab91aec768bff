package app.event;

/**
 * Whether a loading indicator should be shown.
 */
public class LoadingEvent {
    public boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }
}
