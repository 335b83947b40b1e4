package lazy

enum class LazyMode(@JvmField val mode: LazyThreadSafetyMode) { SYNCHRONIZED(LazyThreadSafetyMode.SYNCHRONIZED), NONE(LazyThreadSafetyMode.NONE) }

class LazyValue(mode: LazyMode, initializer: () -> Any?) {
    val value: Any? by lazy(mode.mode, initializer)
}
