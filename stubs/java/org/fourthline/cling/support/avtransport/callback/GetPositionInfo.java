// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): the AVTransport GetPositionInfo action; a successful call hands the position to received().
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

import org.fourthline.cling.support.model.PositionInfo;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class GetPositionInfo extends ActionCallback {
    public GetPositionInfo(Service service) {
        super(new ActionInvocation("GetPositionInfo", service));
        getActionInvocation().setInput("InstanceID", 0L);
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Only six outputs are read; Cling's PositionInfo also takes RelCount and AbsCount from
        // the response, and this stub's PositionInfo has no place for them.
        PositionInfo info = new PositionInfo(
                toLong(invocation.getOutput("Track")),
                str(invocation.getOutput("TrackDuration")),
                str(invocation.getOutput("TrackMetaData")),
                str(invocation.getOutput("TrackURI")),
                str(invocation.getOutput("RelTime")),
                str(invocation.getOutput("AbsTime")));
        received(invocation, info);
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static long toLong(Object o) {
        try {
            return o == null ? 0 : Long.parseLong(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
