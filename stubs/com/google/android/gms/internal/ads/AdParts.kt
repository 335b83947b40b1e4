// Stand-ins for small parts of the ad service: a service client, a record reader, a shared
// instance, a start-up task and a pointer event.
package com.google.android.gms.internal.ads

import android.content.Context
import app.dispatch.TaskHolder
import services.ServiceClient

/** A client of a bound service; counts its disconnects. */
class n6_2 : ServiceClient {
    @JvmField var disconnects = 0

    override fun disconnect() { disconnects++ }
}

/** Reads a record's fields in order; each call takes the next one. */
class W3_2(private val fields: List<Any?>) {
    private var position = 0

    fun B(): Any? = fields[position++]

    fun E(): Boolean = B() as Boolean

    fun z(): Any? = B()

    fun A(): Any? = B()
}

object c4_2 {
    /** The time a holder was made. */
    @JvmStatic
    fun z(): Long = System.currentTimeMillis()
}

object e4_2 {
    @JvmField val zza = GA.b
}

/** The one shared instance of the holders of kind 12. */
class GA {
    companion object {
        @JvmField val b = GA()
    }
}

/** Keeps the application context in the holder, off the main thread. */
class m_2(private val holder: TaskHolder, private val context: Context, private val kind: Int) : Runnable {
    override fun run() { synchronized(holder) { holder.primary = context.applicationContext } }
}
