/*
 * Open-addressing hash map with linear probing, a packed metadata byte per slot and no removal,
 * plus small collection helpers. get and set both go through probe, which starts from the upper
 * bits of a scrambled hash and walks slots until its stop test holds. That walk ends only because
 * set grows the table before an insert would pass 7/8 load, so an empty slot always remains. Slot
 * i of keys, values and metadata describes one entry, so the three arrays must change together.
 */
package collections

object ScatterConstants {
    /** Metadata of a group whose eight slots are all empty. */
    const val EMPTY_GROUP: Long = -0x7f7f7f7f7f7f7f80L
}

/**
 * Open-addressing map: one metadata byte a slot, eight slots to a long. A byte under 0x80 marks a
 * full slot (its value is seven bits of the key's hash), 0x80 an empty one, 0xFF the sentinel after
 * the last slot.
 */
class ScatterMap {
    @JvmField var keys: Array<Any?> = arrayOfNulls(7)
    @JvmField var values: Array<Any?> = arrayOfNulls(7)
    /**
     * Capacity 7 needs two longs: bytes 0 to 6 are slots, byte 7 is the sentinel, and the other
     * eight bytes stay empty.
     */
    @JvmField var metadata: LongArray = emptyMetadata(7)
    private var size = 0

    operator fun get(key: Any?): Any? { val index = find(key); return if (index < 0) null else values[index] }

    operator fun set(key: Any?, value: Any?) {
        var index = find(key)
        if (index < 0) {
            // At capacity 7 with size 6, 56 > 49, so inserting the seventh key first grows the
            // table to 15 slots; six keys are the most that capacity 7 holds.
            if ((size + 1) * 8 > keys.size * 7) grow()
            // Takes the first empty slot on this key's probe path, computed against the arrays as
            // they are after any grow.
            index = probe(key) { byteAt(metadata, it) == 0x80 }
            setByte(metadata, index, hash(key) and 0x7F)
            keys[index] = key
            size++
        }
        values[index] = value
    }

    /**
     * Keeps the current capacity and resets only the contents and the count.
     */
    fun clear() {
        keys.fill(null); values.fill(null); metadata = emptyMetadata(keys.size); size = 0
    }

    private fun find(key: Any?): Int {
        // Slots are never emptied except by clear, so reaching an empty slot proves the key is
        // absent.
        val index = probe(key) { byteAt(metadata, it) == 0x80 || keys[it] == key }
        return if (byteAt(metadata, index) == 0x80) -1 else index
    }

    private inline fun probe(key: Any?, stop: (Int) -> Boolean): Int {
        // Skips the seven low bits that set stores in the metadata byte.
        var index = (hash(key) ushr 7) % keys.size
        while (!stop(index)) index = (index + 1) % keys.size
        return index
    }

    private fun grow() {
        val oldKeys = keys; val oldValues = values; val oldMetadata = metadata
        keys = arrayOfNulls(oldKeys.size * 2 + 1); values = arrayOfNulls(keys.size); metadata = emptyMetadata(keys.size); size = 0
        // Reinserts only full slots (bytes under 0x80), and set counts size up again from zero.
        for (i in oldKeys.indices) if (byteAt(oldMetadata, i) < 0x80) set(oldKeys[i], oldValues[i])
    }

    /**
     * A null key hashes from 0, because Kotlin's hashCode on null returns 0; clearing the sign bit
     * keeps the % in probe non-negative.
     */
    private fun hash(key: Any?) = (key.hashCode() * -0x61c88647) and Int.MAX_VALUE

    /**
     * Slot 10, for example, is in long 1 at bits 16 to 23.
     */
    private fun byteAt(metadata: LongArray, index: Int) = (metadata[index shr 3] ushr ((index and 7) shl 3)).toInt() and 0xFF

    private fun setByte(metadata: LongArray, index: Int, value: Int) {
        val shift = (index and 7) shl 3
        metadata[index shr 3] = (metadata[index shr 3] and (0xFFL shl shift).inv()) or (value.toLong() shl shift)
    }

    /**
     * (capacity + 1) / 8 + 1 longs always reach the sentinel byte: capacity 15 gives 3 longs, 24
     * bytes.
     */
    private fun emptyMetadata(capacity: Int) = LongArray((capacity + 1) / 8 + 1) { ScatterConstants.EMPTY_GROUP }.also { setByte(it, capacity, 0xFF) }
}

class LongIndexMap

object CollectionsUtil {
    @JvmStatic
    fun sizeOrDefault(items: Iterable<*>, default: Int): Int = if (items is Collection<*>) items.size else default

    @JvmStatic
    fun findClass(finder: finder.ClassFinder, classId: ids.ClassIdentifier, version: metadata.MetadataVersion): finder.BinaryClass? = finder.findClass(classId)
}

class EmptyItems {
    companion object {
        @JvmField
        val INSTANCE: List<Nothing> = emptyList()
    }
}
