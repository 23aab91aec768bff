/*
 * Labels a device by friendly name or display string, adding a star until it is fully hydrated.
 */
package com.lorvevia.ergedd.dlna

import org.fourthline.cling.model.meta.Device

val Device<*, *, *>.name: String
    get() {
        val nameString = if (details?.friendlyName != null) {
            details.friendlyName
        } else displayString
        return if (!isFullyHydrated) "$nameString *" else "$nameString"
    }
