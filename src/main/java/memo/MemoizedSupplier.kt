/*
 * Caches a supplier's first result, including null, behind a thread-safe lazy, so concurrent first
 * calls share one result.
 */
package memo

import util.ValueSupplier

/** Asks its factory once and keeps the answer. */
class MemoizedSupplier(private val factory: ValueSupplier) : ValueSupplier {
    private val value by lazy { factory.get() }

    override fun get(): Any? = value
}
