/*
 * Robolectric tests for MultiTypeHolder in several of its roles, with each test building its own
 * holder through a different constructor. The roles are marking emoji in text, preparing an
 * EditText, caching serializers, passing HTTP results to an executor, and reading work tags from a
 * database. The others are failing a pending future when a connection fails, failing tasks with a
 * status, and checking a library name and version. Views are made on the application that
 * Robolectric provides.
 */
package common

import android.database.sqlite.SQLiteDatabase
import android.text.Spannable
import android.widget.EditText
import androidx.room.RoomDatabase
import client.ServiceConnector
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.ads.Fd
import com.google.android.gms.tasks.TaskCompletionSource
import emoji.EmojiMarkerSpan
import emoji.EmojiMetadata
import emojiwidget.SpanEditableFactory
import functions.SingleArgFunction
import http.ExecutorCallbacks
import http.HttpCall
import http.HttpResponse
import http.ResponseCallback
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import result.ConnectionOutcome
import serializers.ValueSerializer

@RunWith(RobolectricTestRunner::class)
class TextDataServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Lists each EmojiMarkerSpan as its start and end offsets over the whole text, so marks can be
     * compared as plain pairs.
     */
    private fun marks(text: Spannable) = text.getSpans(0, text.length, EmojiMarkerSpan::class.java).map { text.getSpanStart(it) to text.getSpanEnd(it) }

    @Test
    fun handledEmojiAreMarkedOnOneSpannable() {
        // No result exists until an emoji has been handled.
        val holder = MultiTypeHolder(null, null, 35)
        assertNull(holder.getResult())
        // The offsets are a at 0, the first surrogate pair at 1 to 3, b at 3 and the second pair
        // at 4 to 6. Every call returns true, yet the call for a with 4 in its metadata leaves no
        // mark, and both marks land on the one Spannable returned.
        val text = "a\uD83D\uDE00b\uD83D\uDE03"
        assertTrue(holder.handleEmoji(text, 1, 3, EmojiMetadata(0x1F600, 0)))
        assertTrue(holder.handleEmoji(text, 4, 6, EmojiMetadata(0x1F603, 0)))
        assertTrue(holder.handleEmoji(text, 0, 1, EmojiMetadata('a'.code, 4)))
        assertEquals(setOf(1 to 3, 4 to 6), marks(holder.getResult() as Spannable).toSet())
    }

    @Test
    fun editTextGetsTheWatcherAndTheSharedFactory() {
        val editText = EditText(app)
        // Building a holder for an EditText prepares its text. The factory read after the first
        // holder must be the same instance after the second, and text appended later is marked:
        // the pair after hi and a space sits at 3 to 5.
        MultiTypeHolder(editText)
        val factory = SpanEditableFactory.instance
        MultiTypeHolder(EditText(app))
        assertNotNull(factory); assertSame(factory, SpanEditableFactory.instance)
        editText.text.append("hi \uD83D\uDE00!")
        assertEquals(listOf(3 to 5), marks(editText.text))
    }

    @Test
    fun serializerIsBuiltOnceForEachClass() {
        val built = ArrayList<Any?>()
        val serializer = object : ValueSerializer {}
        // The function records every key it is asked for. After two lookups each for String and
        // Int it was asked once for each, so a null result is kept just as a found one is.
        val holder = MultiTypeHolder(SingleArgFunction { key -> built.add(key); if (key == String::class) serializer else null })
        assertSame(serializer, holder.serializerFor(String::class)); assertSame(serializer, holder.serializerFor(String::class))
        assertNull(holder.serializerFor(Int::class)); assertNull(holder.serializerFor(Int::class))
        assertEquals(listOf(String::class, Int::class), built)
    }

    @Test
    fun callResultsReachTheDelegateOnTheCallbackExecutor() {
        // A single named thread lets the delegate check where it runs, and keeps the two callbacks
        // in the order they were handed over.
        val executor = Executors.newSingleThreadExecutor { Thread(it, "callbacks") }
        val call = ExecutorCallbacks(executor)
        val heard = LinkedBlockingQueue<String>()
        val delegate = object : ResponseCallback {
            override fun onResponse(call: HttpCall, response: HttpResponse) { heard.add("${Thread.currentThread().name} ${response.code} ${call === call}") }
            override fun onFailure(call: HttpCall, error: Throwable) { heard.add("${Thread.currentThread().name} ${error.message}") }
        }
        val holder = MultiTypeHolder(delegate, call, 38)
        // Both results are handed to the executor. The polls wait up to five seconds, so a result
        // that never arrives fails the test instead of blocking it.
        holder.onResponse(call, HttpResponse(200)); holder.onFailure(call, IOException("down"))
        assertEquals("callbacks 200 true", heard.poll(5, TimeUnit.SECONDS)); assertEquals("callbacks down", heard.poll(5, TimeUnit.SECONDS))
        executor.shutdown()
    }

    @Test
    fun tagsAreReadForTheWorkSpecId() {
        // An in-memory database holds the worktag table from the test resource; spec1 has tags a
        // and b, and spec2 has c. Tags are compared as a set since their order is not asserted,
        // and an unknown or null id gives an empty list.
        val database = SQLiteDatabase.create(null)
        database.execSQL(javaClass.getResource("/schema/worktag.sql")!!.readText())
        listOf("a" to "spec1", "b" to "spec1", "c" to "spec2").forEach { database.execSQL("INSERT INTO worktag (tag, work_spec_id) VALUES (?, ?)", arrayOf(it.first, it.second)) }
        val holder = MultiTypeHolder(RoomDatabase(database))
        assertEquals(setOf("a", "b"), holder.getTagsForWorkSpecId("spec1").toSet())
        assertEquals(emptyList<String?>(), holder.getTagsForWorkSpecId("unknown"))
        assertEquals(emptyList<String?>(), holder.getTagsForWorkSpecId(null))
        database.close()
    }

    @Test
    fun connectionFailureFailsThePendingFutureUnderTheLock() {
        val connector = ServiceConnector()
        val pending = Fd()
        var locked = false
        // The listener is added before the failure, so CompletableFuture runs it on the failing
        // thread, and it records whether that thread holds the connector's lock.
        pending.whenComplete { _, _ -> locked = Thread.holdsLock(connector.lock) }
        MultiTypeHolder(pending, connector, 40).onConnectionFailed(ConnectionOutcome(7))
        // get wraps the failure in an ExecutionException whose cause carries the message.
        assertEquals("Connection failed.", assertThrows(ExecutionException::class.java) { pending.get() }.cause!!.message)
        assertTrue(locked)
    }

    @Test
    fun flaggedOrAllTasksFailWithTheStatus() {
        val holder = MultiTypeHolder()
        val flagged = TaskCompletionSource<Any>(); val quiet = TaskCompletionSource<Any>()
        // The holder's owner is the map from each pending task to its flag.
        @Suppress("UNCHECKED_CAST") val tasks = holder.owner as MutableMap<Any?, Any?>
        tasks[flagged] = true; tasks[quiet] = false
        // With false, only the task flagged true fails, with status code 8. With true, every task
        // is failed, and the unflagged one now carries code 9.
        holder.notifyStatus(false, Status(8, "busy"))
        assertEquals(8, (flagged.exception as ApiException).status.statusCode); assertNull(quiet.exception)
        holder.notifyStatus(true, Status(9, null))
        assertEquals(9, (quiet.exception as ApiException).status.statusCode)
    }

    @Test
    fun libraryVersionNeedsANameAndAVersion() {
        // The name goes to payload, the version to owner, and the kind is 25. An empty name or a
        // null version is refused with the message for that argument.
        val holder = MultiTypeHolder.forNameAndVersion("lib", "1.2")
        assertEquals(listOf<Any?>("lib", "1.2", 25), listOf(holder.payload, holder.owner, holder.kind))
        assertEquals("Name is null or empty", assertThrows(IllegalArgumentException::class.java) { MultiTypeHolder.forNameAndVersion("", "1") }.message)
        assertEquals("Version is null or empty", assertThrows(IllegalArgumentException::class.java) { MultiTypeHolder.forNameAndVersion("lib", null) }.message)
    }
}
