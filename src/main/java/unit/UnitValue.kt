/*
 * Exposes Kotlin's Unit object as a static INSTANCE field.
 */
package unit

class UnitValue {
    companion object {
        @JvmField
        val INSTANCE = Unit
    }
}
