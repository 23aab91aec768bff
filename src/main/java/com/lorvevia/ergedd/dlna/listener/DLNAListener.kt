package com.lorvevia.ergedd.dlna.listener

import org.fourthline.cling.model.meta.Device

/**
 * Casting events for the player screen: playback state on the device, progress, the devices
 * found, and errors.
 */
interface DLNAListener {
    fun onStart()
    fun onPause()
    fun onStop()
    fun onComplete()
    fun onProgressChange(curPosition: Int, totalDuration: Int)
    fun onDeviceChange(devices: Collection<Device<*, *, *>>)
    fun onError(errorCode: Int, errorMsg: String)
}
