/*
 * Contract for running a task that takes no arguments and returns nothing.
 */
package app.metrics

interface TaskRunner {
    fun runTask(task: () -> Unit)
}
