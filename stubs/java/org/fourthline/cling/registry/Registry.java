// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): the known devices and the listeners told about them.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.Collection;

@SuppressWarnings("rawtypes")
public interface Registry {
    void addListener(RegistryListener listener);

    void removeListener(RegistryListener listener);

    Collection<RegistryListener> getListeners();

    Collection<Device> getDevices();

    void addDevice(RemoteDevice device);

    void shutdown();
}
