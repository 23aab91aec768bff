/*
 * Storage contract for Metrics keyed by group id; MemoryCache implements it.
 */
package app.metrics

interface Cache2 {
    fun clear()
    fun put(groupId: String, metrics: Metrics)
    fun update(groupId: String, metrics: Metrics)
    fun getAll(): List<Metrics>

    fun get(groupId: String): Metrics?
}
