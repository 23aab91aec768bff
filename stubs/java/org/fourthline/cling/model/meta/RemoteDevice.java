// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): a device found on the network.
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device<DeviceIdentity, RemoteDevice, RemoteService> {
    public RemoteDevice(DeviceIdentity identity, DeviceDetails details, RemoteService[] services, RemoteDevice[] embeddedDevices) {
        super(identity, details, services, embeddedDevices);
    }
}
