// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): a service this app itself offers.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class LocalService extends Service<LocalDevice, LocalService> {
    public LocalService(ServiceType serviceType) {
        super(serviceType);
    }
}
