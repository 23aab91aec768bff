/*
 * Wraps a nullable plan list, which stays null, not empty, when absent.
 */
package com.lorvevia.ergedd.data

import java.util.ArrayList

data class PlanPath(
    var plans: ArrayList<Plans>? = null
)
