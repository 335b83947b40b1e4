// Stand-in for the support library's shared check helpers: each throws with its message.
package android.support.v4.media.session

object b_2 {
    @JvmStatic
    fun v0(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun w0(message: String): Nothing = throw IllegalStateException(message)
}
