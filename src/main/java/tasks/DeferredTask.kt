/*
 * A single-method task that can be written as a lambda.
 */
package tasks

fun interface DeferredTask {
    fun run()
}
