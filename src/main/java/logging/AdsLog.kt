// Plain stand-in for the ad service's log.
package logging

import android.util.Log

/**
 * Debug and error messages go to the Android log under the Ads tag.
 */
object AdsLog {
    @JvmStatic
    fun debug(message: String) { Log.d("Ads", message) }

    @JvmStatic
    fun error(message: String, error: Throwable) { Log.e("Ads", message, error) }
}
