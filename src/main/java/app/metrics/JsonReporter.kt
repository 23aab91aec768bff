/*
 * Type returned by Aggregator.aggregate; report takes a metric value with JSON dimensions.
 */
package app.metrics

import org.json.JSONObject

interface JsonReporter {
    fun report(metrics: Any?, dimensions: JSONObject?)
}
