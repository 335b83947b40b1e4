/*
 * Wraps a kotlinx Channel so callers can close it or cancel it with one call. DEFAULT suspends
 * senders while the buffer is full.
 */
package channels

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

enum class OverflowPolicy(@JvmField val overflow: BufferOverflow) { DEFAULT(BufferOverflow.SUSPEND) }

class ChannelImpl(channel: Channel<Any?>) : Channel<Any?> by channel {
    fun closeOrCancel(cause: CancellationException, cancel: Boolean) {
        // Cancelling drops buffered elements, while closing lets receivers drain them before they
        // see the cause.
        if (cancel) cancel(cause) else close(cause)
    }
}
