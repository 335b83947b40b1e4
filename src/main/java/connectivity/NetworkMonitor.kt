/*
 * Tracks whether the default network is up and tells a listener when that changes.
 */
package connectivity

import netcallback.DefaultNetworkCallback
import util.ValueSupplier

fun interface ConnectivityListener {
    fun onConnectivityChanged(isConnected: Boolean)
}

/** Keeps the connection state that the default network callback reports to the listener. */
class NetworkMonitor(@JvmField val managerSupplier: ValueSupplier, @JvmField val listener: ConnectivityListener) {
    /**
     * Volatile, so a value written from the callback's thread is seen by readers on other threads.
     */
    @JvmField @Volatile var isConnected = false
    @JvmField val networkCallback = DefaultNetworkCallback(this)
}
