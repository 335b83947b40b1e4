package dynamic

/** An object handed across to a service. */
class WrappedObject(@JvmField val value: Any?)
