// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): searches for devices and runs action calls and subscriptions.
package org.fourthline.cling.controlpoint;

import java.util.concurrent.Future;

public interface ControlPoint {
    void search();

    void search(int mxSeconds);

    Future execute(ActionCallback callback);

    void execute(SubscriptionCallback callback);
}
