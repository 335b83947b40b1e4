/*
 * Models state records, transactions that map each state to the record written for it, and tracked
 * states that point at their transaction and current record.
 */
package snapshot

import collections.ScatterMap

class StateRecord(@JvmField val value: Any?)

/** A transaction: the records that it wrote, keyed by state. */
class Transaction {
    @JvmField val modified = ScatterMap()
}

class TrackedState(@JvmField var record: StateRecord?, @JvmField val transaction: Transaction)

object SnapshotAccess {
    @JvmStatic
    fun transactionOf(state: TrackedState): Transaction = state.transaction
}
