/*
 * Exercises TaskHolder in its request-tracking, connectivity, registry-building,
 * subchannel-transport and frame-stream roles, each picked by the constructor's arguments. The
 * transport tests give the subchannel an executor that runs each task on the calling thread, so
 * every change is visible as soon as a holder method returns.
 */
package app.dispatch

import android.content.Context
import android.net.ConnectivityManager
import buffers.FrameBuffer
import com.bumptech.glide.Registry
import com.bumptech.glide.Glide
import com.bumptech.glide.module.AppGlideModule
import connectivity.ConnectivityListener
import java.io.ByteArrayInputStream
import java.util.concurrent.Executor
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import request.LoadRequest
import rpc.CallStatus
import rpc.LogId
import rpc.TransportAttributes
import streams.StreamState
import transport.ManagedTransport
import transport.Subchannel

@RunWith(RobolectricTestRunner::class)
class LoadingTransportTest {
    /**
     * A load request whose completion is fixed at construction; begin() counts calls and resets
     * cleared, so a restart shows in its fields.
     */
    class Request(private val complete: Boolean = false) : LoadRequest {
        var cleared = false
        var begun = 0
        override fun isComplete() = complete
        override fun isCleared() = cleared
        override fun clear() { cleared = true }
        override fun begin() { begun++; cleared = false }
    }

    @Test
    fun pauseRestartsOrKeepsRequestsAndRemoveClearsThem() {
        val holder = TaskHolder(18)
        val running = Request(); val done = Request(complete = true)
        @Suppress("UNCHECKED_CAST") (holder.primary as MutableSet<Any>).addAll(listOf(running, done))
        // With flag false, this call begins the incomplete request once and clears neither
        // request.
        holder.pauseAllRequests()
        assertEquals(1, running.begun); assertFalse(running.cleared); assertFalse(done.cleared)
        holder.flag = true
        // With flag true, the incomplete request is cleared and kept in secondary, the complete
        // one is untouched, and toString still counts both.
        holder.pauseAllRequests()
        assertTrue(running.cleared); assertEquals(setOf(running), holder.secondary)
        assertTrue(holder.toString().endsWith("{numRequests=2, isPaused=true}"))
        running.cleared = false
        assertTrue(holder.removeRequest(running)); assertTrue(running.cleared)
        // An unknown request gives false, while null gives true.
        assertFalse(holder.removeRequest(Request())); assertTrue(holder.removeRequest(null))
    }

    @Test
    fun networkChangesReachEveryListener() {
        val context = RuntimeEnvironment.getApplication()
        val holder = TaskHolder(context, 0)
        val heard = ArrayList<String>()
        @Suppress("UNCHECKED_CAST") val listeners = holder.secondary as HashSet<Any>
        listeners.add(ConnectivityListener { heard.add("a$it") }); listeners.add(ConnectivityListener { heard.add("b$it") })
        // The second registration must not add a callback; the manager is expected to hold exactly
        // one.
        holder.registerNetworkCallback(); holder.registerNetworkCallback()
        val callbacks = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).networkCallbacks
        assertTrue((holder.primary as connectivity.NetworkMonitor).isConnected)
        assertEquals(1, callbacks.size)
        // Losing the network sends false to every listener, and a new network sends true; sets are
        // compared because HashSet iteration order is unspecified.
        callbacks.single().onLost(ShadowNetwork.newInstance(1))
        assertEquals(setOf("afalse", "bfalse"), heard.toSet())
        callbacks.single().onAvailable(ShadowNetwork.newInstance(1))
        assertEquals(setOf("afalse", "bfalse", "atrue", "btrue"), heard.toSet())
    }

    @Test
    fun registryIsBuiltInModuleOrderAndRefusesRecursion() {
        val first: (Glide, Registry) -> Unit = { _, registry -> registry.append("first") }
        val second: (Glide, Registry) -> Unit = { _, registry -> registry.append("second") }
        // The modules run on a fresh registry in list order, so components read first then second.
        val holder = TaskHolder(Glide(), arrayListOf(first, second), AppGlideModule())
        assertEquals(listOf("first", "second"), (holder.get() as Registry).components)
        // This module calls get() while the registry is still being built, which must throw
        // IllegalStateException.
        val recursive: (Glide, Registry) -> Unit = { _, _ -> holder.get() }
        holder.secondary = arrayListOf(first, recursive)
        val error = assertThrows(IllegalStateException::class.java) { holder.get() }
        assertTrue(error.message!!.startsWith("Recursive Registry initialization!"))
        // A failed build does not stop a later get() from building with a new module list.
        holder.secondary = arrayListOf(second)
        assertEquals(listOf("second"), (holder.get() as Registry).components)
    }

    @Test
    fun transportEventsLogAndChangeTheSubchannel() {
        val subchannel = Subchannel(Executor { it.run() })
        val transport = ManagedTransport(LogId(7), TransportAttributes(emptyMap()))
        // The transport is listed and registered under its log id 7; termination must remove it
        // from both and from the in-use set.
        subchannel.transports.add(transport); subchannel.registry.transports[7L] = transport
        val holder = TaskHolder(subchannel, transport, 4)
        holder.notifyReady()
        assertSame(transport, subchannel.active)
        holder.executeDeferred(true)
        assertEquals(setOf(transport), subchannel.inUse)
        holder.enterShutdown(CallStatus("UNAVAILABLE", "gone"))
        assertNull(subchannel.active)
        holder.onTransportTerminated()
        // Expected log: READY, then shutdown and termination prefixed by the log id in angle
        // brackets, with the status written as code(description).
        assertEquals(listOf("READY", "<7> SHUTDOWN with UNAVAILABLE(gone)", "<7> Terminated"), subchannel.channelLog.lines)
        assertTrue(subchannel.registry.transports.isEmpty() && subchannel.inUse.isEmpty() && subchannel.transports.isEmpty())
        val attributes = TransportAttributes(mapOf("a" to 1))
        // With no listeners the attributes come back unchanged; one queued listener makes the
        // check throw AssertionError.
        assertSame(attributes, holder.assertNoneQueued(attributes))
        subchannel.listeners.add("queued")
        assertThrows(AssertionError::class.java) { holder.assertNoneQueued(attributes) }
    }

    @Test
    fun terminatedBeforeShutdownThrows() {
        val holder = TaskHolder(Subchannel(Executor { it.run() }), ManagedTransport(LogId(1), TransportAttributes(emptyMap())), 4)
        val error = assertThrows(IllegalStateException::class.java) { holder.onTransportTerminated() }
        assertEquals("transportShutdown() must be called before transportTerminated().", error.message)
    }

    @Test
    fun nextRunsTheRunnableOnceThenHandsOutFrames() {
        var runs = 0
        val state = StreamState(FrameBuffer())
        val first = ByteArrayInputStream(byteArrayOf(1)); val second = ByteArrayInputStream(byteArrayOf(2))
        state.frames.queue.addAll(listOf(first, second))
        // Kind 5 pairs the stream state with a runnable that must run only once, however many
        // frames are taken.
        val holder = TaskHolder(state, Runnable { runs++ }, 5)
        // Frames come out in queue order, and null follows once the queue is empty.
        assertSame(first, holder.next()); assertSame(second, holder.next()); assertNull(holder.next())
        assertEquals(1, runs)
    }
}
