/*
 * Models a subchannel and the transports it manages: transports expose a log id and attributes,
 * listeners receive readiness, in-use, shutdown and termination events, and the channel log stores
 * formatted lines. The runnables take a task holder whose primary is the transport and whose
 * secondary is the subchannel, and they change the subchannel's active transport or its transport
 * list.
 */
package transport

import app.dispatch.TaskHolder
import java.io.InputStream
import java.text.MessageFormat
import java.util.concurrent.Executor
import rpc.CallStatus
import rpc.LogId
import rpc.LogIdentified
import rpc.TransportAttributes

interface ConnectionTransport : LogIdentified {
    fun getAttributes(): TransportAttributes
}

open class ManagedTransport(private val id: LogId, private val attributes: TransportAttributes) : ConnectionTransport {
    override fun logId() = id

    override fun getAttributes() = attributes
}

interface MessageSource {
    fun next(): InputStream?
}

interface TransportListener {
    fun notifyReady()
    fun executeDeferred(inUse: Boolean)
    fun enterShutdown(status: CallStatus)
    fun onTransportTerminated()
    fun assertNoneQueued(attributes: TransportAttributes): TransportAttributes
}

class ChannelLog {
    @JvmField val lines = ArrayList<String>()

    fun logMessage(level: Int, message: String) { lines.add(message) }

    /**
     * MessageFormat fills {0}, {1} and so on from args, and a single quote starts quoted text;
     * level is passed on but logMessage ignores it.
     */
    fun logFormatted(level: Int, format: String, args: Array<Any?>) = logMessage(level, MessageFormat.format(format, *args))
}

class TransportRegistry {
    @JvmField val transports = HashMap<Long, ConnectionTransport>()
}

/** The subchannel's state; every change to it runs on its executor. */
class Subchannel(@JvmField val executor: Executor) {
    @JvmField val channelLog = ChannelLog()
    @JvmField val registry = TransportRegistry()
    @JvmField val listeners = ArrayList<Any>()
    @JvmField val transports = ArrayList<ConnectionTransport>()
    @JvmField val inUse = HashSet<ManagedTransport>()
    @JvmField var active: ConnectionTransport? = null

    companion object {
        @JvmStatic
        fun describeStatus(status: CallStatus): String = status.code + (status.description?.let { "($it)" } ?: "")
    }
}

/** Kind 0: the holder's transport becomes active. Kind 1: it leaves the subchannel's transports. */
class SubchannelTask(private val holder: TaskHolder, private val kind: Int) : Runnable {
    override fun run() {
        val subchannel = holder.secondary as Subchannel
        // Any kind other than 0 removes by equality, which does nothing if the transport is not in
        // the list.
        if (kind == 0) subchannel.active = holder.primary as ConnectionTransport else subchannel.transports.remove(holder.primary)
    }
}

/** Drops the holder's transport as the active one once it shuts down. */
class TransportRunnable(private val holder: TaskHolder, private val status: CallStatus, private val kind: Int) : Runnable {
    override fun run() {
        val subchannel = holder.secondary as Subchannel
        if (subchannel.active === holder.primary) subchannel.active = null
    }
}
