/*
 * Aliases for the coroutine scope and job types, a launcher that runs a BackJob inside a scope,
 * and the marker that a suspending call returns when it suspends.
 */
package coroutines

import backprogress.BackJob
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

typealias Scope = CoroutineScope

typealias CancellableJob = Job

object Launcher {
    /**
     * A null context or start falls back to EmptyCoroutineContext and CoroutineStart.DEFAULT, so
     * the job runs with only the scope's own context.
     */
    @JvmStatic
    fun launch(scope: Scope, context: CoroutineContext?, start: CoroutineStart?, block: BackJob, flags: Int): CancellableJob =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) { block.run() }
}

object SuspendState {
    @JvmField
    val SUSPENDED: Any = COROUTINE_SUSPENDED
}
