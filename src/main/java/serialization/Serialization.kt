/*
 * Declares a lookup from type handle to serializer, plus the per-class boxes that each hold a soft
 * reference to one cached serializer.
 */
package serialization

import java.lang.ref.SoftReference
import kclass.TypeHandle
import serializers.ValueSerializer

interface SerializerCache {
    fun serializerFor(key: TypeHandle): ValueSerializer?
}

/** A built serializer, null ones included. */
class CachedSerializer(@JvmField val value: ValueSerializer?)

/** The box of one class: a soft reference to its cached serializer. */
class SoftEntryRef {
    @JvmField @Volatile var reference = SoftReference<Any?>(null)
}

/** One box a class. */
class ClassCacheValue : ClassValue<SoftEntryRef>() {
    /**
     * ClassValue runs this on a class's first lookup, so each class's box starts with an empty
     * soft reference.
     */
    override fun computeValue(type: Class<*>) = SoftEntryRef()
}
