// Plain stand-in for the ad service's executors and log.
package adutil

import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AdExecutors {
    /**
     * Reuses idle threads and creates new ones on demand; they are daemon threads, so they never
     * keep the JVM running.
     */
    @JvmField
    val background: Executor = Executors.newCachedThreadPool { Thread(it, "ad-background").apply { isDaemon = true } }
}

/**
 * Warnings go to the Android log under the Ads tag.
 */
object AdLog {
    @JvmStatic
    fun warn(message: String) { Log.w("Ads", message) }
}
