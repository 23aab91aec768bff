package com.lorvevia.ergedd.dlna.state

/**
 * Playback state on the casting device.
 */
enum class DLNAPlayState {
    IDLE, PLAY, PAUSE
}
