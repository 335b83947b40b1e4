// Plain stand-in for the ad service's client services and its remote error log.
package adservices

import android.content.Context
import android.util.Log
import dynamic.WrappedObject

/** The ad client service of a context. */
fun interface ClientService {
    fun attach(context: WrappedObject)
}

/** Keeps the client service of each context that has one. */
class ClientProvider {
    companion object {
        /**
         * Keyed by the Context object, so a service is found only for a context equal to the one
         * stored.
         */
        @JvmField val services = HashMap<Context, ClientService>()

        /**
         * Returns null when no service was stored for the context.
         */
        @JvmStatic
        fun forContext(context: Context): ClientService? = services[context]
    }
}

/**
 * Logs a fixed warning under the Ads tag, with no details of the failed call.
 */
object RemoteErrors {
    @JvmStatic
    fun log() { Log.w("Ads", "Remote call failed") }
}
