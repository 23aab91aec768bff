/*
 * Callback for a list of Metrics, registered through Aggregator.setListener.
 */
package app.metrics

interface BatchListener {
    fun onBatch(metrics: List<Metrics>)
}
