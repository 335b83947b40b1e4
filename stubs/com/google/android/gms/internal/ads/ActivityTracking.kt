// Stand-ins for the ad service's activity tracker, its listener and its flags.
package com.google.android.gms.internal.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** A flag with its default value. */
class C7_2(@JvmField val default: Any?) {
    companion object {
        @JvmField val T0 = C7_2(1000L)
        @JvmField val i5 = C7_2(false)
        @JvmField val a5 = C7_2(false)
    }
}

/** Hears which activity is resumed. */
fun interface Q5_2 {
    fun a(activity: Activity)
}

/** Keeps the current activity and tells the listeners f when one is resumed. */
class P5 : Application.ActivityLifecycleCallbacks {
    @JvmField var a: Activity? = null
    @JvmField var b: Application? = null
    @JvmField val c = Any()
    @JvmField val f = ArrayList<Q5_2>()
    @JvmField var J = false
    @JvmField var K = 0L

    fun a(activity: Activity) { synchronized(c) { a = activity } }

    override fun onActivityResumed(activity: Activity) {
        a(activity)
        synchronized(c) { ArrayList(f) }.forEach { it.a(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) { synchronized(c) { if (a === activity) a = null } }

    override fun onActivityCreated(activity: Activity, state: Bundle?) = a(activity)

    override fun onActivityStarted(activity: Activity) = a(activity)

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
}
