// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): a search finds the one renderer on this machine
// (StandInRenderer); calls run at once, and those to other devices fail.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.renderer.StandInRenderer;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class ControlPointImpl implements ControlPoint {
    private final Registry registry;

    public ControlPointImpl(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    @Override
    public void search() {
        search(3);
    }

    @Override
    public void search(int mxSeconds) {
        // The one renderer on this machine answers the search.
        registry.addDevice(StandInRenderer.INSTANCE.device);
    }

    @Override
    public Future execute(ActionCallback callback) {
        callback.setControlPoint(this);
        FutureTask<Object> task = new FutureTask<>(callback, null);
        task.run();
        return task;
    }

    @Override
    public void execute(SubscriptionCallback callback) {
        callback.setControlPoint(this);
        callback.run();
    }
}
