/*
 * Passes a connectivity change on to every listener in a TaskHolder's secondary set. The set is
 * copied while holding the holder's lock, and the listeners are then called outside it.
 */
package app.dispatch

import connectivity.ConnectivityListener

/** Hands a connectivity change on to every listener that the holder keeps in its set. */
class NetworkChangeListener(private val holder: TaskHolder) : ConnectivityListener {
    override fun onConnectivityChanged(isConnected: Boolean) {
        // Because listeners run on the copy, one may add or remove listeners from the holder's set
        // without a ConcurrentModificationException.
        val listeners = synchronized(holder) { ArrayList(holder.secondary as HashSet<*>) }
        listeners.forEach { (it as ConnectivityListener).onConnectivityChanged(isConnected) }
    }
}
