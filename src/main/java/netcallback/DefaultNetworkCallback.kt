/*
 * Turns the system's default-network available and lost callbacks into connection changes on a
 * NetworkMonitor.
 */
package netcallback

import android.net.ConnectivityManager
import android.net.Network
import connectivity.NetworkMonitor

class DefaultNetworkCallback(private val monitor: NetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = onChanged(true)

    override fun onLost(network: Network) = onChanged(false)

    private fun onChanged(connected: Boolean) {
        // Only a real change is reported, so a repeated onAvailable is ignored. The flag is set
        // before the listener runs, so the listener reads the new state.
        if (monitor.isConnected != connected) { monitor.isConnected = connected; monitor.listener.onConnectivityChanged(connected) }
    }
}
