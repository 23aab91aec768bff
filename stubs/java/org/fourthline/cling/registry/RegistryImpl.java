// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): keeps listeners and the devices a search found.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class RegistryImpl implements Registry {
    private final Set<RegistryListener> listeners = new LinkedHashSet<>();
    private final List<Device> devices = new ArrayList<>();

    @Override
    public synchronized void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized Collection<RegistryListener> getListeners() {
        return Collections.unmodifiableCollection(new ArrayList<>(listeners));
    }

    @Override
    public synchronized Collection<Device> getDevices() {
        return Collections.unmodifiableCollection(new ArrayList<>(devices));
    }

    /** A device found: kept once, and the listeners hear of it. */
    public void addDevice(RemoteDevice device) {
        List<RegistryListener> ls;
        synchronized (this) {
            if (devices.contains(device)) return;
            devices.add(device);
            ls = new ArrayList<>(listeners);
        }
        // Listeners run on the caller's thread before addDevice returns, where Cling hands them to
        // its registry listener executor.
        for (RegistryListener l : ls) l.remoteDeviceAdded(this, device);
    }

    @Override
    public void shutdown() {
        List<RegistryListener> ls;
        synchronized (this) {
            ls = new ArrayList<>(listeners);
        }
        for (RegistryListener l : ls) l.beforeShutdown(this);
        synchronized (this) {
            devices.clear();
            listeners.clear();
        }
        for (RegistryListener l : ls) l.afterShutdown();
    }
}
