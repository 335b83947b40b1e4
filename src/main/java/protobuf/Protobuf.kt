/*
 * Protobuf wire encoding for messages built only from extensions. Extensions sit in a TreeMap
 * ordered by field number; a lazily computed value is stored as a kotlin.Lazy and forced when it
 * is read. ExtendableMessage.writeTo hands serialization to TaskHolder.writeFields, which writes
 * into a CodedOutput. CodedOutput appends varints, fixed-width little-endian values and
 * length-prefixed bytes to a buffer in memory, and a nested message is first encoded into its own
 * CodedOutput so its length can be written ahead of it. writeElement chooses the encoding for each
 * field type, and elementSize measures a value by writing it into a throwaway buffer.
 */
package protobuf

import app.dispatch.TaskHolder
import java.io.ByteArrayOutputStream
import java.util.AbstractMap
import java.util.TreeMap

interface ProtoMessage

interface LiteMessage {
    fun writeTo(output: CodedOutput)
}

enum class JavaType { INT, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, BYTE_STRING, MESSAGE }

/**
 * wireType is the protobuf wire code: 0 varint, 1 64-bit, 2 length-delimited, 3 start group, 5
 * 32-bit.
 */
enum class FieldType(@JvmField val javaType: JavaType, @JvmField val wireType: Int) {
    INT32(JavaType.INT, 0), INT64(JavaType.LONG, 0), SINT32(JavaType.INT, 0), BOOL(JavaType.BOOLEAN, 0),
    FIXED32(JavaType.INT, 5), FLOAT(JavaType.FLOAT, 5), FIXED64(JavaType.LONG, 1), DOUBLE(JavaType.DOUBLE, 1),
    STRING(JavaType.STRING, 2), BYTES(JavaType.BYTE_STRING, 2), GROUP(JavaType.MESSAGE, 3), MESSAGE(JavaType.MESSAGE, 2)
}

/**
 * The extension map orders descriptors only by number, so two descriptors with the same number
 * share one map entry.
 */
class ExtensionDescriptor(@JvmField val number: Int, @JvmField val fieldType: FieldType, @JvmField val isRepeated: Boolean, @JvmField val isPacked: Boolean)

/** Protobuf wire bytes, written into memory. */
class CodedOutput {
    private val bytes = ByteArrayOutputStream()

    /**
     * A tag is the field number shifted left by 3 and ORed with the wire type: field 5 as
     * length-delimited gives 42, which fits in one byte.
     */
    fun writeTag(number: Int, wireType: Int) = writeRawVarint((number shl 3) or wireType)

    /**
     * Masks to 32 bits, so a negative Int takes five varint bytes, not ten.
     */
    fun writeRawVarint(value: Int) = writeRawVarint64(value.toLong() and 0xFFFFFFFFL)

    fun writeRawVarint64(value: Long) {
        var rest = value
        // Writes seven bits per byte, low group first, with the high bit set while more bytes
        // follow: 300 gives 0xAC 0x02.
        while (rest and 0x7FL.inv() != 0L) { bytes.write(((rest and 0x7F) or 0x80).toInt()); rest = rest ushr 7 }
        bytes.write(rest.toInt())
    }

    /**
     * Little-endian, lowest byte first; a count of 4 keeps only the low 32 bits.
     */
    fun writeFixed(value: Long, count: Int) { for (i in 0 until count) bytes.write((value ushr (8 * i)).toInt() and 0xFF) }

    /**
     * The length prefix is the byte count, followed by the raw bytes.
     */
    fun writeBytes(data: ByteArray) { writeRawVarint(data.size); bytes.write(data) }

    fun writeMessage(number: Int, message: LiteMessage) { writeTag(number, 2); writeMessageNoTag(message) }

    /** Writes the message's length, then its bytes. */
    fun writeMessageNoTag(message: LiteMessage) = writeBytes(CodedOutput().also { message.writeTo(it) }.toByteArray())

    fun size(): Int = bytes.size()

    fun toByteArray(): ByteArray = bytes.toByteArray()
}

class EntrySetView(entries: MutableSet<MutableMap.MutableEntry<ExtensionDescriptor, Any?>>) : MutableSet<MutableMap.MutableEntry<ExtensionDescriptor, Any?>> by entries

/** Hands out entries with their lazy values resolved. */
class LazyEntryIterator : Iterator<Map.Entry<*, *>> {
    /**
     * Must be set before iterating, or hasNext and next throw NullPointerException.
     */
    @JvmField var source: Iterator<Map.Entry<*, *>>? = null

    override fun hasNext() = source!!.hasNext()

    override fun next(): Map.Entry<*, *> {
        val entry = source!!.next()
        val value = entry.value
        // A forced Lazy comes back in an immutable entry whose setValue throws; other entries pass
        // through unchanged.
        return if (value is Lazy<*>) AbstractMap.SimpleImmutableEntry(entry.key, value.value) else entry
    }
}

/** A message's extensions by field number; a kotlin.Lazy value is a lazy field. */
class ExtensionFields {
    /**
     * Set once any Lazy is stored, and setExtension never clears it, even after that entry is
     * replaced.
     */
    @JvmField var hasLazyField = false
    @JvmField val map: TreeMap<ExtensionDescriptor, Any?> = object : TreeMap<ExtensionDescriptor, Any?>(compareBy<ExtensionDescriptor> { it.number }) {
        // Wraps the TreeMap's own entry set, so removing through entries still removes mappings.
        override val entries get() = EntrySetView(super.entries)
    }

    companion object {
        /**
         * One instance shared by every user, so anything put into its map is seen everywhere.
         */
        @JvmField val EMPTY = ExtensionFields()

        /**
         * Measures by encoding into a scratch buffer: INT32 300 gives 2, and a MESSAGE includes
         * its length prefix.
         */
        @JvmStatic
        fun elementSize(type: FieldType, value: Any?): Int = CodedOutput().also { writeElement(it, type, value) }.size()

        /** Writes one value without its tag. */
        @JvmStatic
        fun writeElement(output: CodedOutput, type: FieldType, value: Any?) {
            when (type) {
                // Sign-extended to 64 bits, so -1 takes ten bytes.
                FieldType.INT32 -> output.writeRawVarint64((value as Int).toLong())
                FieldType.INT64 -> output.writeRawVarint64(value as Long)
                // ZigZag maps 0, -1, 1 and -2 to 0, 1, 2 and 3, so small negative numbers stay
                // short.
                FieldType.SINT32 -> (value as Int).let { output.writeRawVarint((it shl 1) xor (it shr 31)) }
                FieldType.BOOL -> output.writeRawVarint(if (value as Boolean) 1 else 0)
                FieldType.FIXED32 -> output.writeFixed((value as Int).toLong(), 4)
                // Writes the float's raw IEEE bits; sign extension by toLong does not matter,
                // since only 4 bytes are written.
                FieldType.FLOAT -> output.writeFixed((value as Float).toRawBits().toLong(), 4)
                FieldType.FIXED64 -> output.writeFixed(value as Long, 8)
                FieldType.DOUBLE -> output.writeFixed((value as Double).toRawBits(), 8)
                // Kotlin's toByteArray with no charset encodes UTF-8.
                FieldType.STRING -> output.writeBytes((value as String).toByteArray())
                FieldType.BYTES -> output.writeBytes(value as ByteArray)
                // Written inline with no length prefix, unlike MESSAGE.
                FieldType.GROUP -> (value as LiteMessage).writeTo(output)
                FieldType.MESSAGE -> output.writeMessageNoTag(value as LiteMessage)
            }
        }
    }
}

/** A message made of extensions; it writes them through the holder's field writer. */
open class ExtendableMessage : ProtoMessage, LiteMessage {
    @JvmField val extensions = ExtensionFields()

    /**
     * An absent extension reads as null; a Lazy is forced here, and kotlin.Lazy keeps its value
     * after the first read.
     */
    fun getExtension(extension: ExtensionDescriptor): Any? = extensions.map[extension].let { if (it is Lazy<*>) it.value else it }

    fun setExtension(extension: ExtensionDescriptor, value: Any?) {
        if (value is Lazy<*>) extensions.hasLazyField = true
        extensions.map[extension] = value
    }

    override fun writeTo(output: CodedOutput) = TaskHolder(this).writeFields(Int.MAX_VALUE, output)
}
