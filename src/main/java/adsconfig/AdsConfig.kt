// Plain stand-in for the ad service's config and its request error.
package adsconfig

import flags.AdFlags
import flags.FlagSource

/**
 * Every AdConfig reads flags from the one source in the AdFlags registry.
 */
class AdConfig {
    @JvmField
    val flags: FlagSource = AdFlags.registry.source

    companion object {
        @JvmField
        val INSTANCE = AdConfig()
    }
}

/**
 * A chain of request errors: cause links to the next one and is null at the end.
 */
class AdRequestError(@JvmField val code: Int, @JvmField val message: String, @JvmField val domain: String, @JvmField val cause: AdRequestError?, @JvmField val responseInfo: Any?)
