// Stand-ins for the ad service's error source, settable future, error wrapper and tracked futures.
package com.google.android.gms.internal.ads

import adsconfig.AdRequestError
import java.util.concurrent.CompletableFuture

/** An ad source by name. */
class no(@JvmField val a: String)

/** A future that the ad service settles; b fails it. */
class Fd : CompletableFuture<Any?>() {
    fun b(error: Throwable) { completeExceptionally(error) }
}

/** An ad error with its kind: 1 a load error, 3 an internal one. */
class po(@JvmField val a: Int, @JvmField val b: AdRequestError) : Exception(b.message)

/** A tracked future: pending until e settles it, d keeps its failure. */
class It {
    @JvmField var error: Throwable? = null
    @JvmField var succeeded: Boolean? = null

    fun zzk(): Boolean = succeeded == null

    fun d(error: Throwable?) { this.error = error }

    fun e(succeeded: Boolean) { this.succeeded = succeeded }
}

/** Hears each settled future (a) and, where asked, that the batch is done (h). */
interface Mt {
    fun a(future: It)
    fun h()
}
