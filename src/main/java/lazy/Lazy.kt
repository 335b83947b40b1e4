/*
 * Wraps Kotlin's lazy so a value is computed on first read; NONE uses no locking.
 */
package lazy

enum class LazyMode(@JvmField val mode: LazyThreadSafetyMode) { NONE(LazyThreadSafetyMode.NONE) }

class LazyValue(mode: LazyMode, initializer: () -> Any?) {
    val value: Any? by lazy(mode.mode, initializer)
}
