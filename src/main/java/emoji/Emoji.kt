/*
 * Emoji metadata and span types, the callback that an emoji scan reports to, and a runnable that
 * delivers an HTTP call's outcome to a ResponseCallback.
 */
package emoji

import android.text.Spannable
import common.MultiTypeHolder
import http.HttpCall
import http.HttpResponse
import http.ResponseCallback

class EmojiMetadata(@JvmField val codePoint: Int, @JvmField val flags: Int)

/** Marks the text that an emoji covers. */
class EmojiMarkerSpan(@JvmField val metadata: EmojiMetadata)

/** The text that handled emoji are marked on. */
class EmojiSpannable(private val text: Spannable) : Spannable by text

interface EmojiCallback {
    fun handleEmoji(sequence: CharSequence, start: Int, end: Int, metadata: EmojiMetadata): Boolean
    fun getResult(): Any?
}

/** Hands a call's response (kind 1) or failure (kind 2) on to the delegate. */
class DispatchTask(private val holder: MultiTypeHolder, private val delegate: ResponseCallback, private val value: Any, private val kind: Int) : Runnable {
    override fun run() {
        // The holder's owner must be the HttpCall, and it is passed to either callback.
        val call = holder.owner as HttpCall
        // Every kind other than 1 is treated as a failure, so value must then be a Throwable or
        // the cast throws ClassCastException.
        if (kind == 1) delegate.onResponse(call, value as HttpResponse) else delegate.onFailure(call, value as Throwable)
    }
}
