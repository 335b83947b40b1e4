// Plain stand-in for the ad service's mediation adapter and callback.
package mediation

import com.google.android.gms.internal.ads.Qm

/** A mediation network's adapter. */
open class MediationAdapter

/**
 * A mediation callback whose single method takes a Qm.
 */
interface MediationCallback {
    fun w(qm: Qm)
}
