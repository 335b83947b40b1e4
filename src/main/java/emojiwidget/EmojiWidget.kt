/*
 * Scans newly typed text for emoji code points and reports each one to a marker. Also holds the
 * singleton fields of a shared editable factory.
 */
package emojiwidget

import android.text.Editable
import android.text.Emoji
import android.text.Spannable
import android.text.TextWatcher
import android.widget.EditText
import common.MultiTypeHolder
import emoji.EmojiMetadata

/** Marks the emoji that are typed into the EditText. */
class EmojiInputWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Plain CharSequences are skipped, since marks can only be placed on a Spannable.
        if (s !is Spannable) return
        val marker = MultiTypeHolder(null, null, 6)
        var index = start
        // Walks only the changed range, one code point at a time, so a surrogate pair is read as
        // one character: a pair at index 4 gives end 6.
        while (index < start + count) {
            val codePoint = Character.codePointAt(s, index)
            val end = index + Character.charCount(codePoint)
            if (Emoji.isEmoji(codePoint)) marker.handleEmoji(s, index, end, EmojiMetadata(codePoint, 0))
            index = end
        }
    }

    override fun afterTextChanged(s: Editable) {}
}

/** The editable factory that all emoji EditTexts share. */
class SpanEditableFactory : Editable.Factory() {
    companion object {
        @JvmField val LOCK = Any()
        /**
         * Volatile, so an instance stored by one thread is seen by the others.
         */
        @JvmField @Volatile var instance: SpanEditableFactory? = null
        @JvmField var watcherClass: Class<*>? = null
    }
}
