package com.lorvevia.ergedd.data;

/**
 * Loading state of one request of a screen: running, and whether data has arrived.
 */
public class RequestUIState {
    private boolean loading;
    private boolean loaded;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
