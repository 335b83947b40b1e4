// Stand-in for the services task source: it keeps the first result or failure.
package com.google.android.gms.tasks

/**
 * This takes only failures, unlike the services class, which also sets results.
 */
class TaskCompletionSource<T> {
    @JvmField @Volatile var exception: Exception? = null
    private var done = false

    @Synchronized
    fun trySetException(error: Exception): Boolean {
        if (done) return false
        done = true; exception = error
        return true
    }
}
