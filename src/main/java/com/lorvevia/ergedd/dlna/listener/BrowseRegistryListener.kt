package com.lorvevia.ergedd.dlna.listener

import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.registry.DefaultRegistryListener
import org.fourthline.cling.registry.Registry

/**
 * Reports the registry's whole device list whenever a device is found or lost.
 */
open class BrowseRegistryListener : DefaultRegistryListener() {

    override fun deviceAdded(registry: Registry?, device: Device<*, *, *>?) {
        deviceChange(registry?.devices)
    }

    override fun deviceRemoved(registry: Registry?, device: Device<*, *, *>?) {
        deviceChange(registry?.devices)
    }

    open fun deviceChange(ds: Collection<Device<*, *, *>>?) {
    }
}
