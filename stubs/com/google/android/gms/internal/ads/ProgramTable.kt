// Stand-ins for the media extractor's parts that read a program association table.
package com.google.android.gms.internal.ads

/** Reads bytes in order from data. */
class kn(private val data: ByteArray) {
    private var position = 0

    fun w(): Int = data[position++].toInt() and 0xFF

    fun k(count: Int) { position += count }

    fun o(): Int = data.size - position

    fun f(destination: ByteArray, offset: Int, length: Int) { data.copyInto(destination, offset, position, position + length); position += length }
}

/** Reads bits, high bit first, from b. */
class b0_2(@JvmField val b: ByteArray, limit: Int) {
    private var position = 0

    fun u(bitPosition: Int) { position = bitPosition }

    fun w(bits: Int) { position += bits }

    fun g(bits: Int): Int {
        var value = 0
        repeat(bits) { value = (value shl 1) or ((b[position shr 3].toInt() shr (7 - (position and 7))) and 1); position++ }
        return value
    }
}

/** The extractor: a section reader f for each PID. */
class Z2_2 {
    @JvmField val f = HashMap<Int, Y2_2>()
}

/** Reads the sections of one PID into a. */
class Y2_2(@JvmField val a: mJ)

interface X2_2 {
    fun a(oo: Oo, g: G_2, b3: b3_2)
    fun b(data: kn)
}

class Oo

class G_2

class b3_2
