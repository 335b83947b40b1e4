/*
 * A runnable that updates a subchannel's in-use transport set; because that set is a hash set,
 * repeating either update changes nothing.
 */
package transport

/** Adds the transport to, or drops it from, the subchannel's in-use set. */
class InUseTask(private val subchannel: Subchannel, private val transport: ManagedTransport, private val inUse: Boolean) : Runnable {
    override fun run() {
        if (inUse) subchannel.inUse.add(transport) else subchannel.inUse.remove(transport)
    }
}
