/*
 * Receiver for renderer playback changes, where onStop's flag marks playback finished.
 */
package com.lorvevia.ergedd.dlna.callback

interface IEventReceived {
    fun onStart()
    fun onPause()
    fun onStop(complete: Boolean = false)
}
