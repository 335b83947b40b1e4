/*
 * Coroutine body for a back handler: if the callback is enabled when the job starts, it runs the
 * handler with the progress channel from the holder's primary field.
 */
package backprogress

import activityback.BackCallback
import app.dispatch.TaskHolder
import channels.ChannelImpl
import functions.SuspendBlock

/** The back handler's coroutine body: hands the holder's progress channel to the handler. */
class BackJob(private val callback: BackCallback, private val handler: SuspendBlock, private val holder: TaskHolder, private val parent: Any?) {
    suspend fun run() {
        // isEnabled is read once, so disabling the callback later does not stop a handler that is
        // already running.
        if (callback.isEnabled) handler(holder.primary as ChannelImpl)
    }
}
