// Stand-ins for the ad service's mediation error, component options, offline ping and one-way call.
package com.google.android.gms.internal.ads

import adsconfig.AdRequestError
import android.content.Context
import android.os.IBinder
import android.os.Parcel
import binder.ProxyBase
import common.AdOptions
import mediation.MediationAdapter

/** A mediation error: code b, message c, domain d. */
class Qm(@JvmField val b: Int, @JvmField val c: String?, @JvmField val d: String?) {
    fun f(): AdRequestError = AdRequestError(b, c ?: "", d ?: "", null, null)
}

/** The remote listener of a mediated ad load. */
interface Na {
    fun p1(error: AdRequestError)
    fun p0(code: Int, message: String?)
    fun zzg(code: Int)
}

class Wa(@JvmField val a: MediationAdapter)

/** A component's options: version a, flag b, ad options c. */
class a1_2(@JvmField val a: Int, @JvmField val b: Boolean = false) {
    @JvmField val c: Any = AdOptions()
}

class xA(@JvmField val parent: Any?, @JvmField val a: Int, @JvmField val b: Boolean, @JvmField val isTest: Boolean, @JvmField val options: AdOptions)

interface nx

class tz(@JvmField val context: Context, @JvmField val config: xA) : nx

interface zt {
    fun zza_2(): nx
}

class Un(@JvmField val a: Context)

/** A buffered ping: timestamp a, event state b, query id c, url d. */
class K3_2(@JvmField val a: Long, @JvmField val b: Int, @JvmField val c: String?, @JvmField val d: String?)

interface At {
    fun zza_4(o: Any?): Any?
}

class I7_2(@JvmField val a: String)

object D5_2 {
    @JvmStatic
    fun e(parcel: Parcel, data: I7_2) = parcel.writeString(data.a)
}

class J7_2(remote: IBinder) : ProxyBase(remote, "ads.J7_2")

class Io(@JvmField val d: J7_2)

interface Xw {
    fun zza()
}
