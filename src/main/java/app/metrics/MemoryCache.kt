/*
 * Keeps Metrics in a public HashMap keyed by group id.
 */
package app.metrics

class MemoryCache: Cache2 {
    val cache = HashMap<String, Metrics>()
    override fun put(groupId: String, metrics: Metrics) {
        cache[groupId] = metrics
    }

    override fun update(groupId: String, metrics: Metrics) {
       // Update is a plain put, so it also inserts when the group id is absent.
       put(groupId, metrics)
    }

    override fun clear() {
        cache.clear()
    }

    override fun get(groupId: String): Metrics? {
       return cache[groupId]
    }

    override fun getAll(): List<Metrics> {
        // toList copies the values, so later map changes don't alter the returned list.
        return cache.values.toList()
    }
}
