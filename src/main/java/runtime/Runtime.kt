/*
 * Helpers for lazy values and Glide registry setup, plus the ads runtime's error reporter, which
 * logs to AdsLog unless it is replaced.
 */
package runtime

import com.bumptech.glide.Registry
import com.bumptech.glide.Glide
import lazy.LazyMode
import lazy.LazyValue

object SharedFunctions {
    @JvmStatic
    fun lazyValue(mode: LazyMode, initializer: () -> Any?): LazyValue = LazyValue(mode, initializer)

    /** Each module, in list order, registers its components into the new registry. */
    @JvmStatic
    fun createRegistry(glide: Glide, modules: List<*>): Registry {
        val registry = Registry()
        // Modules are applied to one shared registry in list order; an element that is not a
        // two-argument function throws ClassCastException.
        modules.forEach { (it as (Glide, Registry) -> Unit)(glide, registry) }
        return registry
    }
}

/** Reports an error that the ads runtime has seen. */
fun interface ErrorReporter {
    fun report(tag: String, error: Throwable)
}

/** Plain stand-in for the ad service's runtime: its error reporter. */
class AdsRuntime {
    /**
     * A var, so the reporter can be swapped; the default passes the tag to AdsLog.error as the log
     * message.
     */
    @JvmField var errorReporter = ErrorReporter { tag, error -> logging.AdsLog.error(tag, error) }

    companion object {
        @JvmField
        val instance = AdsRuntime()
    }
}
