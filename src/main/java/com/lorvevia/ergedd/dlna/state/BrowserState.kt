package com.lorvevia.ergedd.dlna.state

/**
 * Where the UPnP service binding and device search stand.
 */
enum class BrowserState {
    Disconnected, Connecting, Connected, Searching
}
