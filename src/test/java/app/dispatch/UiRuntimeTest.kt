/*
 * Covers TaskHolder and MultiTypeHolder in UI-runtime roles: a depth-sorted node set, selection
 * comparison, back-progress delivery, pointer lookup, callback draining, transaction commit, drag
 * forwarding, view-to-window matrices and state values. Each test builds the holder for its role
 * and asserts on its fields or on the fakes it drives.
 */
package app.dispatch

import activityback.BackCallback
import android.view.View
import android.widget.FrameLayout
import channels.ChannelImpl
import collections.LongIndexMap
import collections.ScatterMap
import common.MultiTypeHolder
import common.ScrollTarget
import continuation.ResumeHandle
import coroutines.SuspendState
import drag.DragBlockLambda
import functions.Action
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import layout.LayoutSource
import layout.TreeNode
import mutation.MutationPriority
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pointer.PointerChange
import pointer.PointerEvent
import selection.SelectionInfo
import snapshot.StateRecord
import snapshot.TrackedState
import snapshot.Transaction
import unit.UnitValue
import values.StateValue
import vectors.ObjectVector

@RunWith(RobolectricTestRunner::class)
class UiRuntimeTest {
    @Test
    fun depthSortedSetOrdersByDepthAndChecksDepths() {
        val holder = TaskHolder(1)
        holder.flag = true
        val deep = TreeNode(3); val shallow = TreeNode(1)
        holder.addNode(deep); holder.addNode(shallow)
        // toString lists the nodes shallowest first, whatever the insertion order.
        assertEquals(listOf(shallow, deep).toString(), holder.toString())
        assertTrue(holder.containsNode(deep))
        assertTrue(holder.removeNode(deep)); assertFalse(holder.containsNode(deep)); assertFalse(holder.removeNode(deep))
        shallow.depth = 2
        // Changing the depth of a node already in the set and then adding it again must fail with
        // this message.
        assertEquals("invalid node depth", assertThrows(IllegalStateException::class.java) { holder.addNode(shallow) }.message)
        val unattached = TreeNode(1, attached = false)
        assertEquals("DepthSortedSet.add called on an unattached node", assertThrows(IllegalStateException::class.java) { holder.addNode(unattached) }.message)
        assertEquals("DepthSortedSet.remove called on an unattached node", assertThrows(IllegalStateException::class.java) { holder.removeNode(unattached) }.message)
    }

    @Test
    fun selectionComparesRawStartAndEnd() {
        // Expected: start after end gives 1, start before end gives 2, and equal offsets give 3.
        assertEquals(listOf(1, 2, 3), listOf(SelectionInfo(5, 2), SelectionInfo(2, 5), SelectionInfo(4, 4)).map { TaskHolder(it, null, 3).getComparison() })
        // The 5-to-2 case, which compares as 1, describes itself with crossed=CROSSED.
        assertTrue(TaskHolder(SelectionInfo(5, 2), null, 3).toString().startsWith("SingleSelectionLayout(isStartHandle=false, crossed=CROSSED, info="))
    }

    @Test
    fun backHandlerGetsProgressUntilCancelled() {
        val received = ArrayList<Any?>()
        // Unconfined runs the collector inside trySend, so the event is in received as soon as the
        // send returns.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val holder = TaskHolder(scope, true, { channel -> for (event in channel) received.add(event) }, BackCallback(true))
        val channel = holder.primary as ChannelImpl
        channel.trySend(0.5f)
        assertEquals(listOf(0.5f), received)
        // Cancelling closes the progress channel for sends and cancels the job held in secondary.
        holder.cancelBackCallback()
        assertTrue(channel.isClosedForSend); assertTrue((holder.secondary as Job).isCancelled)
        // With a disabled callback the handler block never runs, and its job is already completed.
        val disabled = TaskHolder(scope, true, { received.add("started") }, BackCallback(false))
        assertTrue((disabled.secondary as Job).isCompleted); assertEquals(listOf(0.5f), received)
    }

    @Test
    fun pointerLookupFindsTheChangeById() {
        val holder = TaskHolder(LongIndexMap(), PointerEvent(listOf(PointerChange(1, false), PointerChange(2, true))))
        // Ids 1 and 2 give their changes' flags; unknown id 9 gives false.
        assertEquals(listOf(false, true, false), listOf(1L, 2L, 9L).map { holder.isFlagEnabled(it) })
    }

    @Test
    fun drainRunsTheCallbacksPresentAtTheStartOnce() {
        val holder = TaskHolder(14)
        val calls = ArrayList<Int>()
        val pending = holder.primary as ScatterMap
        pending["state"] = true
        val callbacks = holder.secondary as ObjectVector
        // The first callback adds a third one mid-drain; only the two present at the start run,
        // and the vector ends empty.
        callbacks.add(Action { calls.add(1); callbacks.add(Action { calls.add(3) }) }); callbacks.add(Action { calls.add(2) })
        TaskHolder.drainCallbacks(holder)
        assertEquals(listOf(1, 2), calls); assertEquals(0, callbacks.size); assertNull(pending["state"])
    }

    @Test
    fun commitGivesEachPendingStateItsRecord() {
        val holder = TaskHolder(14)
        val transaction = Transaction()
        val pending = holder.primary as ScatterMap
        val states = (0 until 20).map { TrackedState(StateRecord(it), transaction) }
        // State i gets record i + 100 in the transaction, so after commit state 0 holds 100 and
        // state 19 holds 119.
        states.forEachIndexed { i, state -> pending[state] = true; transaction.modified[state] = StateRecord(i + 100) }
        TaskHolder.commitTransaction(holder)
        assertEquals((100 until 120).toList(), states.map { it.record!!.value })
        assertNull(pending[states[0]])
        val stale = TrackedState(StateRecord(0), transaction)
        pending[stale] = true
        // A pending state without a record in the transaction makes commit throw, and it stays
        // pending.
        val error = assertThrows(IllegalStateException::class.java) { TaskHolder.commitTransaction(holder) }
        assertEquals("committing a node that was not updated in the current transaction", error.message)
        assertEquals(true, pending[stale])
    }

    /**
     * Records the priority and every drag delta, runs the drag block at once, and returns a
     * suspend marker or a plain value depending on suspends.
     */
    class Target : ScrollTarget {
        val deltas = ArrayList<Float>()
        var priority: MutationPriority? = null
        var suspends = false
        override fun scroll(priority: MutationPriority, block: DragBlockLambda, continuation: ResumeHandle): Any? {
            this.priority = priority; block()
            return if (suspends) SuspendState.SUSPENDED else "scrolled"
        }
        override fun dragBy(delta: Float) { deltas.add(delta) }
    }

    @Test
    fun dragReachesTheTargetAtUserInputPriority() {
        val target = Target()
        val holder = MultiTypeHolder(target)
        val continuation = Continuation<Any?>(EmptyCoroutineContext) {}
        // When the scroll returns a plain value, drag returns the Unit instance rather than that
        // value.
        assertSame(UnitValue.INSTANCE, holder.drag({ dragBy -> dragBy(3f); dragBy(-1f) }, continuation))
        assertEquals(listOf(3f, -1f), target.deltas); assertEquals(MutationPriority.UserInput, target.priority)
        target.suspends = true
        // A suspended scroll's marker goes straight back to the caller.
        assertSame(SuspendState.SUSPENDED, holder.drag({}, continuation))
    }

    @Test
    fun matrixMapsViewPointsToWindowPoints() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context); val child = View(context)
        parent.addView(child)
        parent.layout(0, 0, 200, 200); child.layout(10, 20, 60, 70)
        parent.scrollTo(0, 4); child.scrollTo(5, 0)
        child.pivotX = 0f; child.pivotY = 0f; child.scaleX = 2f
        val matrix = FloatArray(16)
        MultiTypeHolder(FloatArray(16)).calculateMatrixToWindow(child, matrix)
        // The sums map the point (1,1): x 7 is left 10 minus the child's scroll 5 plus 2 from the
        // doubled scale, and y 17 is top 20 plus 1 minus the parent's scroll 4.
        assertArrayEquals(floatArrayOf(7f, 17f), floatArrayOf(matrix[0] + matrix[4] + matrix[12], matrix[1] + matrix[5] + matrix[13]), 0.001f)
    }

    @Test
    fun stateValueIsTheValueAsSet() {
        val value = StateValue()
        assertSame(value, MultiTypeHolder(LayoutSource(), value).currentValue())
    }
}
