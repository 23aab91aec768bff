// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): a device this app itself offers.
package org.fourthline.cling.model.meta;

public class LocalDevice extends Device<DeviceIdentity, LocalDevice, LocalService> {
    public LocalDevice(DeviceIdentity identity, DeviceDetails details, LocalService[] services, LocalDevice[] embeddedDevices) {
        super(identity, details, services, embeddedDevices);
    }
}
