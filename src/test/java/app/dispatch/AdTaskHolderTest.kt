/*
 * Checks TaskHolder in its ad roles, where each constructor's arguments decide what the holder
 * does and what it keeps in its shared primary, secondary and flag fields. Each test builds
 * holders one way and asserts on those fields or on the fakes they notify. A test that sets a
 * value in the AdFlags registry clears the registry in a finally block, so later tests start with
 * no flags set.
 */
package app.dispatch

import adutil.AdExecutors
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.google.android.gms.internal.ads.C7_2
import com.google.android.gms.internal.ads.Fd
import com.google.android.gms.internal.ads.GA
import com.google.android.gms.internal.ads.It
import com.google.android.gms.internal.ads.Mt
import com.google.android.gms.internal.ads.Q5_2
import com.google.android.gms.internal.ads.W3_2
import com.google.android.gms.internal.ads.n6_2
import com.google.android.gms.internal.ads.no
import com.google.android.gms.internal.ads.po
import flags.AdFlags
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdTaskHolderTest {
    @Test
    fun trackerRegistersOnceAndKeepsTheCurrentActivity() {
        val app = RuntimeEnvironment.getApplication()
        val holder = TaskHolder(7)
        val heard = ArrayList<Activity>()
        val listener = Q5_2 { heard.add(it) }
        holder.addListener(listener)
        // This wrapper's application context is the wrapper itself, not an Application, and the
        // next assertion requires that initializing with it leaves flag false.
        holder.initialize(object : ContextWrapper(app) { override fun getApplicationContext(): Context = this })
        assertFalse(holder.flag)
        // Two more calls with the real application; the single entry in heard after the first
        // activity shows the listener hears each activity once, not once per call.
        holder.initialize(app); holder.initialize(app)
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(first, holder.getCurrentActivity()); assertEquals(listOf(first), heard)
        holder.removeListener(listener)
        // After removal the holder still tracks the newest activity, while heard keeps only the
        // first.
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(second, holder.getCurrentActivity()); assertEquals(listOf(first), heard)
    }

    @Test
    fun onlyTheFirstErrorReachesTheCallback() {
        val callback = Fd()
        val holder = TaskHolder(no("banner"), callback)
        // The second report is dropped: the failure's message names code 3 from the first call,
        // not 4.
        holder.reportError(3); holder.reportError(4)
        val error = assertThrows(ExecutionException::class.java) { callback.get() }.cause as po
        assertEquals(1, error.a); assertEquals("Error from: banner, code: 3", error.b.message)
        // With this flag set, a report of code 0 from the native holder is expected to carry 3 in
        // a, where the banner holder above carried 1.
        AdFlags.registry.source.values[C7_2.i5] = true
        try {
            val internal = Fd()
            TaskHolder(no("native"), internal).reportError(0)
            assertEquals(3, (assertThrows(ExecutionException::class.java) { internal.get() }.cause as po).a)
        } finally { AdFlags.registry.source.values.clear() }
    }

    @Test
    fun futureResultsSettleTheTrackedFuture() {
        val settled = ArrayList<It>(); var flushes = 0
        val tracker = object : Mt { override fun a(future: It) { settled.add(future) }; override fun h() { flushes++ } }
        val succeeded = It()
        TaskHolder(tracker, succeeded, true).zzb("result")
        assertEquals(true, succeeded.succeeded); assertEquals(1, flushes)
        val failed = It(); val error = RuntimeException("failed")
        TaskHolder(tracker, failed, false).O(error)
        assertSame(error, failed.error); assertEquals(false, failed.succeeded); assertEquals(1, flushes)
        // A later failure on the already failed future keeps the first error, is not added to
        // settled again and does not call h().
        TaskHolder(tracker, failed, true).O(RuntimeException("late"))
        assertSame(error, failed.error); assertEquals(listOf(succeeded, failed), settled); assertEquals(1, flushes)
    }

    @Test
    fun scheduledFutureIsKeptUntilFlagIsSet() {
        val executor = ScheduledThreadPoolExecutor(1)
        val holder = TaskHolder(7)
        val first = executor.schedule({}, 1, TimeUnit.HOURS)
        holder.setScheduledFuture(first)
        holder.flag = true
        // With flag set, the newly scheduled future is not stored, so secondary still holds the
        // first one.
        holder.setScheduledFuture(executor.schedule({}, 1, TimeUnit.HOURS))
        assertSame(first, holder.secondary)
        // shutdownNow cancels the hour-long tasks so the executor's thread does not outlive the
        // test.
        executor.shutdownNow()
    }

    @Test
    fun releaseDisconnectsTheClientOnce() {
        val client = n6_2()
        val holder = TaskHolder(Any(), client, 24)
        TaskHolder.releaseResources(holder); TaskHolder.releaseResources(holder)
        assertEquals(1, client.disconnects); assertNull(holder.primary)
    }

    @Test
    fun adPartHoldersAreFilledFromTheirParts() {
        val fromRecord = TaskHolder(W3_2(listOf("b", true, "z", "a")))
        assertEquals(listOf<Any?>("b", true, "z"), listOf(fromRecord.primary, fromRecord.flag, fromRecord.secondary))
        val named = TaskHolder("name")
        assertEquals("name", named.primary); assertTrue(named.secondary as Long <= System.currentTimeMillis())
        val app = RuntimeEnvironment.getApplication()
        assertTrue(TaskHolder(app, 8).secondary != null)
        val background = TaskHolder(app, 9)
        val deadline = System.currentTimeMillis() + 5000
        // Kind 9 may fill primary after the constructor returns, so the test polls every 10 ms for
        // up to 5 seconds.
        while (background.primary == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertSame(app, background.primary); assertSame(AdExecutors.background, background.secondary)
        assertSame(AdExecutors.background, TaskHolder(9).secondary)
        val shared = TaskHolder(12)
        assertEquals(emptyList<Any>(), shared.primary); assertSame(GA.b, shared.secondary)
    }
}
