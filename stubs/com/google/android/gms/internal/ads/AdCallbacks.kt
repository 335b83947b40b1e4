// Stand-ins for the parts that the ad service's result callbacks reach.
package com.google.android.gms.internal.ads

import android.view.View
import java.util.ArrayDeque
import java.util.concurrent.Executor
import tasks.DeferredTask

fun interface Gd {
    fun zza()
}

fun interface Hd {
    fun zza(result: Any?)
}

/** A signal collector: H builds a report from its fields, I sends it. */
class og(@JvmField val e: Any?, @JvmField val f: Any?, @JvmField val H: Builder, @JvmField val I: Sink) {
    @JvmField val extras = ArrayList<Any?>()

    fun f(): List<Any?> = ArrayList(extras)

    fun interface Builder {
        fun b(e: Any?, f: Any?, flag: Boolean, query: String?, result: String?, extras: List<Any?>): Any?
    }

    fun interface Sink {
        fun a(report: Any?)
    }
}

object Dd {
    /** Runs each task at once, on the caller's thread. */
    @JvmField val f = Executor { it.run() }
}

class L4_2(private val task: DeferredTask, private val kind: Int) : Runnable {
    override fun run() = task.run()
}

class kh

class ho

fun interface gk {
    fun m(view: View, result: ho?)
}

class y9

fun interface Ne {
    fun B0(name: String?, owner: y9)
}

class Cm {
    @JvmField var O = false
}

class Nm(@JvmField val d: Sink) {
    fun interface Sink {
        fun b(name: String?)
    }
}

class fs

/** Queued work d, the running one e; g takes the next when a is 1. Also the reader of program c. */
class mJ(@JvmField val b: Any?, @JvmField val c: Int) {
    @JvmField var e: Any? = null
    @JvmField val d = ArrayDeque<fs>()
    @JvmField var a = 0

    fun g() { e = d.pollFirst() }
}
