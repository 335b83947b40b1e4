/*
 * Tests MultiTypeHolder in its ad roles, where the constructor arguments and a trailing kind
 * number decide which collaborators the holder calls. The shared fakes all append to calls, so
 * most tests end by comparing that list with the exact sequence of expected effects. Tests that
 * set AdFlags values, swap the runtime error reporter or register client services undo those
 * changes in finally blocks.
 */
package common

import adservices.ClientProvider
import adservices.ClientService
import adsconfig.AdRequestError
import android.database.sqlite.SQLiteDatabase
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.view.View
import com.google.android.gms.internal.ads.C7_2
import com.google.android.gms.internal.ads.Cm
import com.google.android.gms.internal.ads.DF
import com.google.android.gms.internal.ads.Fy
import com.google.android.gms.internal.ads.Gd
import com.google.android.gms.internal.ads.Hd
import com.google.android.gms.internal.ads.I7_2
import com.google.android.gms.internal.ads.Io
import com.google.android.gms.internal.ads.J7_2
import com.google.android.gms.internal.ads.K3_2
import com.google.android.gms.internal.ads.Na
import com.google.android.gms.internal.ads.Ne
import com.google.android.gms.internal.ads.Nm
import com.google.android.gms.internal.ads.Qm
import com.google.android.gms.internal.ads.Ui
import com.google.android.gms.internal.ads.Un
import com.google.android.gms.internal.ads.Wa
import com.google.android.gms.internal.ads.Y2_2
import com.google.android.gms.internal.ads.Z2_2
import com.google.android.gms.internal.ads.a1_2
import com.google.android.gms.internal.ads.fs
import com.google.android.gms.internal.ads.gk
import com.google.android.gms.internal.ads.ho
import com.google.android.gms.internal.ads.kh
import com.google.android.gms.internal.ads.kn
import com.google.android.gms.internal.ads.mJ
import com.google.android.gms.internal.ads.og
import com.google.android.gms.internal.ads.tI
import com.google.android.gms.internal.ads.tz
import com.google.android.gms.internal.ads.y9
import flags.AdFlags
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import mediation.MediationAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import runtime.AdsRuntime
import runtime.ErrorReporter
import tasks.DeferredTask

@RunWith(RobolectricTestRunner::class)
class AdMultiTypeHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every fake appends here, so the list's order is the order in which the holder reached them.
     */
    private val calls = ArrayList<Any?>()
    private val forwarded = object : Fy {
        override fun O(error: Throwable) { calls.add(error) }
        override fun zzb(result: Any?) { calls.add(result) }
    }
    /**
     * The six-argument lambda returns its inputs as a list and the other records its input, which
     * is why kind 17 shows up in calls as one six-item list.
     */
    private val collector = og("e", "f", { e, f, flag, query, result, extras -> listOf(e, f, flag, query, result, extras) }, { calls.add(it) })

    @Test
    fun listsTakeEntriesUnlessTheirCapacityIsZero() {
        val holder = MultiTypeHolder(2, 1)
        val pending = DF(1); val queued = DF(2)
        holder.addPending(pending); holder.addQueued(queued)
        val lists = holder.createFF()
        // Each nonzero capacity took its one entry; createFF returns the queued entries in a and
        // the pending ones in b.
        assertEquals(listOf(queued), lists.a); assertEquals(listOf(pending), lists.b)
        // With capacities of zero, both adds throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException::class.java) { MultiTypeHolder(0, 0).addPending(pending) }
        assertThrows(UnsupportedOperationException::class.java) { MultiTypeHolder(0, 0).addQueued(queued) }
    }

    @Test
    fun listenersHearInlinePostedOrNotAtAll() {
        val heard = LinkedBlockingQueue<String>()
        val worker = HandlerThread("worker").apply { start() }
        val dead = HandlerThread("dead").apply { start() }
        val deadLooper = dead.looper
        // Quitting and joining the dead thread first leaves a looper that no longer runs posted
        // messages.
        dead.quit(); dead.join()
        val listeners = CopyOnWriteArrayList(listOf(
            tI(Handler(Looper.getMainLooper())) { heard.add("main " + it.a) },
            tI(Handler(worker.looper)) { heard.add(Thread.currentThread().name + " " + it.a) },
            tI(Handler(deadLooper)) { heard.add("dead") }))
        MultiTypeHolder(null, listeners, 27).notifyListeners(Ui("event"))
        // The main-looper listener must have run by the time notifyListeners returns, since this
        // poll does not wait.
        assertEquals("main event", heard.poll())
        // The worker listener runs on its own thread, so the test waits up to 5 seconds and checks
        // the thread name.
        assertEquals("worker event", heard.poll(5, TimeUnit.SECONDS))
        worker.quitSafely(); worker.join()
        // After the worker is joined, nothing has arrived from the dead looper's listener.
        assertNull(heard.poll())
    }

    @Test
    fun failureCallbacksReachTheirKindsParts() {
        val error = RuntimeException("failed")
        MultiTypeHolder(null, Gd { calls.add("gd") }, 16).O(error)
        MultiTypeHolder("query", collector, 17).O(error)
        // Kind 18 runs the task and then forwards the error, so calls gets task followed by the
        // error.
        MultiTypeHolder(forwarded, DeferredTask { calls.add("task") }, 18).O(error)
        // Without the flag, kind 19 adds nothing to calls.
        MultiTypeHolder(null, null, 19).O(error)
        AdFlags.registry.source.values[C7_2.a5] = true
        val reporter = AdsRuntime.instance.errorReporter
        AdsRuntime.instance.errorReporter = ErrorReporter { tag, e -> calls.add(tag to e) }
        // With the flag, kind 19 hands the error to the runtime reporter along with its tag.
        try { MultiTypeHolder(null, null, 19).O(error) } finally { AdFlags.registry.source.values.clear(); AdsRuntime.instance.errorReporter = reporter }
        MultiTypeHolder(null, null, 20).O(error); MultiTypeHolder(null, null, 21).O(error)
        val queue = mJ(null, 0).apply { e = "running" }
        // Kind 0 clears the queue's e on failure and adds nothing to calls.
        MultiTypeHolder(null, queue, 0).O(error)
        assertNull(queue.e)
        assertEquals(listOf("gd", listOf("e", "f", false, "query", null, emptyList<Any?>()), "task", error, "omid native display exp" to error), calls)
    }

    @Test
    fun successCallbacksReachTheirKindsParts() {
        MultiTypeHolder(Hd { calls.add(it) }, null, 16).zzb("hd")
        MultiTypeHolder("query", collector, 17).zzb("result")
        val result = kh()
        // Kind 18 runs the task and then forwards the result itself.
        MultiTypeHolder(forwarded, DeferredTask { calls.add("task") }, 18).zzb(result)
        val view = View(app); val viewResult = ho()
        MultiTypeHolder(view, gk { v, r -> calls.add(v to r) }, 19).zzb(viewResult)
        val owner = y9()
        MultiTypeHolder("name", owner, 20).zzb(Ne { name, o -> calls.add(name to o) })
        val cm = Cm()
        // Kind 21 records its stored string and sets O on the result, which the next line checks.
        MultiTypeHolder("loaded", Nm { calls.add(it) }, 21).zzb(cm)
        assertTrue(cm.O)
        assertEquals(listOf("hd", listOf("e", "f", false, "query", "result", emptyList<Any?>()), "task", result, view to viewResult, "name" to owner, "loaded"), calls)
        val queue = mJ(null, 0).apply { d.add(fs()); e = "running" }
        val next = fs()
        // With a at 0, success clears e and puts the new item first in d.
        MultiTypeHolder(next, queue, 0).zzb(null)
        assertNull(queue.e); assertSame(next, queue.d.first)
        queue.a = 1
        // With a set to 1, the new item goes into e instead, and d keeps its two entries.
        MultiTypeHolder(fs(), queue, 0).zzb(null)
        assertTrue(queue.e is fs); assertEquals(2, queue.d.size)
    }

    /**
     * Builds a section from int values, each truncated to a byte.
     */
    private fun section(vararg values: Int) = kn(ByteArray(values.size) { values[it].toByte() })

    @Test
    fun programTableAddsAReaderForEachNewProgramPid() {
        val reader = Z2_2()
        val kept = Y2_2(mJ(null, 0x200))
        reader.f[0x200] = kept
        val holder = MultiTypeHolder(reader)
        holder.b(section(0, 0xB0, 0, 0, 0, 0, 0, 0, 0, 0, 0xE0, 0x10, 0, 1, 0xE1, 0, 0, 2, 0xE2, 0, 0, 3, 0xE0, 0))
        assertEquals(setOf(0x100, 0x200), reader.f.keys)
        // Only 0x100 gains a reader, whose a holds this reader and 0x100; the existing reader for
        // 0x200 is kept.
        assertSame(reader, reader.f[0x100]!!.a.b); assertEquals(0x100, reader.f[0x100]!!.a.c); assertSame(kept, reader.f[0x200])
        holder.b(section(2, 0xB0, 0, 0, 0, 0, 0, 0, 0, 4, 0xE3, 0))
        // Neither of these sections adds a reader, so the key set stays the same.
        holder.b(section(0, 0x30, 0, 0, 0, 0, 0, 0, 0, 4, 0xE3, 0))
        assertEquals(setOf(0x100, 0x200), reader.f.keys)
    }

    @Test
    fun mediationFailureReachesTheListener() {
        val listener = object : Na {
            override fun p1(error: AdRequestError) { calls.add(error.code) }
            override fun p0(code: Int, message: String?) { calls.add(message) }
            // A negative code makes zzg throw RemoteException; the test continues past the -1
            // case, so the exception does not escape w.
            override fun zzg(code: Int) { if (code < 0) throw RemoteException() else calls.add(code) }
        }
        // Each failure lands in calls three times: its code, its message, then its code again.
        MultiTypeHolder(listener, MediationAdapter(), 14).w(Qm(3, "no fill", "ads"))
        MultiTypeHolder(listener, Wa(MediationAdapter()), 0).w(Qm(4, "late", "ads"))
        MultiTypeHolder(listener, Wa(MediationAdapter()), 0).w(Qm(-1, "remote", "ads"))
        assertEquals(listOf(3, "no fill", 3, 4, "late", 4, -1, "remote"), calls)
    }

    @Test
    fun componentIsBuiltFromTheApplicationContext() {
        val holder = MultiTypeHolder(app)
        val component = holder.zza_2() as tz
        // The component keeps the application context, and its config takes its options from the
        // holder's owner, with config.a expected to be 5.
        assertSame(app, component.context); assertEquals(5, component.config.a)
        assertSame((holder.owner as a1_2).c, component.config.options)
    }

    @Test
    fun offlinePingIsStoredThenTheContextAttached() {
        val database = SQLiteDatabase.create(null)
        database.execSQL(javaClass.getResource("/schema/offline_buffered_pings.sql")!!.readText())
        ClientProvider.services[app] = ClientService { calls.add(it.value) }
        // With a working service the ping is stored at state 1, and the service receives the
        // application context.
        try { MultiTypeHolder(Un(app), K3_2(1234L, 2, "query", "https://ping"), 33).zza_4(database) } finally { ClientProvider.services.clear() }
        ClientProvider.services[app] = ClientService { throw RemoteException() }
        // A service that throws RemoteException leaves its ping at state 0, and the test goes on.
        try { MultiTypeHolder(Un(app), K3_2(5L, 1, "other", "https://other"), 33).zza_4(database) } finally { ClientProvider.services.clear() }
        MultiTypeHolder(Un(app), K3_2(6L, 1, "none", "https://none"), 33).zza_4(database)
        val rows = database.rawQuery("SELECT timestamp, gws_query_id, url, event_state FROM offline_buffered_pings ORDER BY timestamp", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) listOf(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)) else null }.toList()
        }
        // Rows are sorted by timestamp, so 5 and 6 come before 1234.
        assertEquals(listOf(listOf(5L, "other", "https://other", 0), listOf(6L, "none", "https://none", 0), listOf(1234L, "query", "https://ping", 1)), rows)
        assertEquals(listOf<Any?>(app), calls)
        database.close()
    }

    @Test
    fun oneWayCallSendsTheDataWithCodeOne() {
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // Rejects the parcel unless its interface token matches, then records the code,
                // string and flags.
                data.enforceInterface("ads.J7_2"); calls.addAll(listOf(code, data.readString(), flags)); return true
            }
        }
        MultiTypeHolder(Io(J7_2(binder)), I7_2("ping"), 34).zza()
        assertEquals(listOf(1, "ping", IBinder.FLAG_ONEWAY), calls)
    }
}
