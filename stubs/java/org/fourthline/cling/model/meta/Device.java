// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): a device with its services and embedded devices.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
    private final DI identity;
    private final DeviceDetails details;
    private final S[] services;
    private final D[] embeddedDevices;
    private D parentDevice;

    protected Device(DI identity, DeviceDetails details, S[] services, D[] embeddedDevices) {
        this.identity = identity;
        this.details = details;
        this.services = services;
        this.embeddedDevices = embeddedDevices;
        if (services != null) for (S s : services) ((Service) s).setDevice(this);
        if (embeddedDevices != null) for (D d : embeddedDevices) ((Device) d).parentDevice = this;
    }

    public DI getIdentity() {
        return identity;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public S[] getServices() {
        return services;
    }

    public D[] getEmbeddedDevices() {
        return embeddedDevices;
    }

    public D getParentDevice() {
        return parentDevice;
    }

    public boolean isRoot() {
        return parentDevice == null;
    }

    /** A device is hydrated once its descriptor and those of its services are known. */
    public boolean isFullyHydrated() {
        return details != null;
    }

    public String getDisplayString() {
        return details != null && details.getFriendlyName() != null ? details.getFriendlyName() : String.valueOf(identity);
    }

    /** This device and its embedded devices, searched in depth. */
    public List<D> allDevices() {
        List<D> all = new ArrayList<>();
        all.add((D) this);
        if (embeddedDevices != null) for (D d : embeddedDevices) all.addAll(d.allDevices());
        return all;
    }

    /** The devices (this one or embedded) that offer a service of the given type, or null if none. */
    public D[] findDevices(ServiceType serviceType) {
        List<D> found = new ArrayList<>();
        for (D d : allDevices()) {
            S[] ss = (S[]) d.getServices();
            if (ss == null) continue;
            for (S s : ss) {
                if (s.getServiceType().implementsVersion(serviceType)) {
                    found.add(d);
                    break;
                }
            }
        }
        if (found.isEmpty()) return null;
        return found.toArray((D[]) Array.newInstance(getClass(), found.size()));
    }

    /** The first service of the given type on this device or an embedded one, or null. */
    public S findService(ServiceType serviceType) {
        for (D d : allDevices()) {
            S[] ss = (S[]) d.getServices();
            if (ss == null) continue;
            for (S s : ss) {
                if (s.getServiceType().implementsVersion(serviceType)) return s;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return identity.equals(((Device) o).identity);
    }

    @Override
    public int hashCode() {
        return identity.hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") Identity: " + identity + ", Root: " + isRoot();
    }
}
