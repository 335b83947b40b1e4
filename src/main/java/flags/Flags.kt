// Plain stand-in for the ad service's flag registry.
package flags

import com.google.android.gms.internal.ads.C7_2

/** Flag values as set, else each flag's default. */
class FlagSource {
    @JvmField val values = HashMap<C7_2, Any?>()

    /**
     * Uses containsKey rather than a null check, so a flag explicitly set to null reads as null,
     * not as its default.
     */
    fun read(flag: C7_2): Any? = if (values.containsKey(flag)) values[flag] else flag.default
}

/**
 * registry is the single instance whose source AdConfig reads.
 */
class AdFlags {
    @JvmField val source = FlagSource()

    companion object {
        @JvmField
        val registry = AdFlags()
    }
}
