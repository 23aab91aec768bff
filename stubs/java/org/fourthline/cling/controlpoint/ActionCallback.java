// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): an action call and its outcome callbacks.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.renderer.StandInRenderer;

@SuppressWarnings("rawtypes")
public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    protected ActionCallback(ActionInvocation actionInvocation) {
        this(actionInvocation, null);
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public ActionCallback setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
        return this;
    }

    /** The renderer on this machine (StandInRenderer) carries out calls to its services; no other device is reached. */
    @Override
    public void run() {
        // Unlike Cling, which sends the call over the network and throws when a remote call has no
        // control point, this stub never uses controlPoint: only StandInRenderer's services
        // answer, and all others fail with 404.
        if (StandInRenderer.INSTANCE.owns(actionInvocation.getService())) {
            String failed = StandInRenderer.INSTANCE.invoke(actionInvocation);
            if (failed == null) {
                success(actionInvocation);
            } else {
                actionInvocation.setFailure(failed);
                failure(actionInvocation, new UpnpResponse(500, failed), failed);
            }
            return;
        }
        String msg = "Device not reachable: " + actionInvocation.getActionName();
        actionInvocation.setFailure(msg);
        failure(actionInvocation, new UpnpResponse(404, "Not Found"), msg);
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public String toString() {
        return "(ActionCallback) " + actionInvocation;
    }
}
