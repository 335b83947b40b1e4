/*
 * Caller side of a binder interface: it builds parcels that start with the interface token and
 * sends them one-way.
 */
package binder

import android.os.IBinder
import android.os.Parcel

/** The caller's side of a binder interface. */
open class ProxyBase(@JvmField val remote: IBinder, private val descriptor: String) {
    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun transactOneway(data: Parcel, code: Int) {
        // No reply parcel is used, and data is recycled even when transact throws, so callers must
        // not touch it afterwards.
        try { remote.transact(code, data, null, IBinder.FLAG_ONEWAY) } finally { data.recycle() }
    }
}
