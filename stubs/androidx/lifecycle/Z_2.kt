// Stand-in for the app's in-use task of a transport: adds the transport to, or drops it from, the
// subchannel's in-use set.
package androidx.lifecycle

import transport.ManagedTransport
import transport.Subchannel

class Z_2(private val subchannel: Subchannel, private val transport: ManagedTransport, private val inUse: Boolean) : Runnable {
    override fun run() {
        if (inUse) subchannel.inUse.add(transport) else subchannel.inUse.remove(transport)
    }
}
