/*
 * Declares the contract for aggregating named metrics and a factory that builds AggregationImpl
 * from a Cache2 and an optional Looper.
 */
package app.metrics

import android.os.Looper
import com.bytedance.applog.aggregation.AggregationImpl
import kotlin.jvm.JvmOverloads

interface Aggregator {
    /**
     * 聚合
     *
     * @param name 指标名称
     * @param type 类型
     * @param dimensions 维
     * @param metrics 指标
     */
    fun aggregate(
        name: String,
        type: Int,
        dimensions: List<String>?,
        metrics: List<Number>?
    ): JsonReporter

    fun setListener(listener: BatchListener)

    companion object Factory {
        // JvmOverloads also gives Java callers a create(cache) overload, which passes the main
        // looper.
        @JvmOverloads
        fun create(cache: Cache2, looper: Looper? = Looper.getMainLooper()): Aggregator {
            return AggregationImpl(
                cache, looper
            )
        }
    }

}
