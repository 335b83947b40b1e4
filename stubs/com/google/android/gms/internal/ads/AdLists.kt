// Stand-ins for the ad service's list entries, listener entries and their events.
package com.google.android.gms.internal.ads

import android.os.Handler

class DF(@JvmField val a: Any?)

/** The queued entries a and the pending ones b, taken together. */
class FF(@JvmField val a: List<*>, @JvmField val b: List<*>)

/** An event for the listeners. */
class Ui(@JvmField val a: Any?)

/** A listener b and the handler a whose thread it hears on. */
class tI(@JvmField val a: Handler, @JvmField val b: (Ui) -> Unit)

/** Hands the event to the listener. */
class Bo(private val ui: Ui, private val listener: (Ui) -> Unit, private val kind: Int) : Runnable {
    override fun run() = listener(ui)
}
