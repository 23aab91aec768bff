/*
 * App id constants for the BaaS setup; const inlines them into callers at compile time.
 */
package com.brironix.ergedd.data.constant

object BaasConstants {
    // baas
    const val MY_ATTRIBUTE_APP_ID = "YOUR_ATTRIBUTE_APP_ID"
    const val WX_APP_ID = "YOUR_WX_APP_ID"
}
