/*
 * Supplies the context's ConnectivityManager for kind 12 and null for any other kind.
 */
package factories

import android.content.Context
import util.ValueSupplier

/** Fetches a service of the context; kind 12 is the ConnectivityManager. */
class ContextLambda(private val context: Context, private val kind: Int, private val flag: Boolean) : ValueSupplier {
    override fun get(): Any? = if (kind == 12) context.getSystemService(Context.CONNECTIVITY_SERVICE) else null
}
