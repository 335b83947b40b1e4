/*
 * Always throws an AssertionError naming the value and never returns.
 */
package guards

object Unreachable {
    @JvmStatic
    fun check(value: Any?): Nothing = throw AssertionError("unexpected $value")
}
