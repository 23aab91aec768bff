/*
 * Holds a callback to run later; when the callback is null, runCallback does nothing.
 */
package app.event;

public class RunnableWrapper {
    public Runnable callback;

    public RunnableWrapper(Runnable run) {
        callback = run;
    }

    public void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }
}
