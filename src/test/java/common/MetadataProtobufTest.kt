/*
 * Tests for holders that read and write protobuf-encoded metadata. They cover comparing type
 * constructors through an owner pair, looking up class data by name, reading annotation extensions
 * from callable, property, type and parameter protos, reading a property's constant as the
 * expected type, and writing extension fields in wire form. The shared fixtures are a name table,
 * a set of missing classes and a holder built on an extension protocol, and they are used by the
 * load, kind and constant tests. JUnit builds a new instance for each test, so these fixtures, and
 * the missing set in particular, start fresh every time.
 */
package common

import app.dispatch.TaskHolder
import deserialization.ClassContainer
import deserialization.ProtoContainer
import descriptors.CallableDeclaration
import descriptors.TypeParameterDeclaration
import finder.ClassFinder
import ids.ClassIdentifier
import modules.ModuleHandle
import naming.NameTable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import proto.AnnotationProto
import proto.ConstantValueProto
import proto.ConstructorProto
import proto.EnumEntryProto
import proto.FunctionProto
import proto.PropertyProto
import proto.TypeParameterProto
import proto.TypeProto
import proto.ValueParameterProto
import protobuf.CodedOutput
import protobuf.ExtendableMessage
import protobuf.ExtensionDescriptor
import protobuf.FieldType
import protocol.ExtensionProtocol
import resolve.DescriptorResolver
import types.TypeConstructorRef
import types.TypeRef

class MetadataProtobufTest {
    /**
     * Builds the extension descriptors for the tests. With no options given, the field is a
     * repeated, unpacked message, so only the field number changes from one call to the next.
     */
    private fun ext(number: Int, type: FieldType = FieldType.MESSAGE, repeated: Boolean = true, packed: Boolean = false) = ExtensionDescriptor(number, type, repeated, packed)

    @Test
    fun typeParametersAreEqualForTheOwnerPairAndIndex() {
        val a = CallableDeclaration("a"); val b = CallableDeclaration("b")
        // Traced from the checks below: a type parameter of a in the first argument equals one of
        // b in the second when the indexes match, so ref(a, 1) against ref(b, 1) holds. The
        // reverse order, ref(b, 0) against ref(a, 0), fails, and so does an index mismatch of 0
        // against 1. A constructor that is not a type parameter, as TypeConstructorRef(a), is not
        // matched through the owner pair, while any ref equals itself.
        val holder = TaskHolder(b, a, 6)
        fun ref(owner: CallableDeclaration, index: Int) = TypeConstructorRef(TypeParameterDeclaration(owner, index))
        val same = ref(b, 0)
        assertTrue(holder.areEqual(same, same))
        assertTrue(holder.areEqual(ref(a, 1), ref(b, 1)))
        assertFalse(holder.areEqual(ref(a, 0), ref(b, 1)))
        assertFalse(holder.areEqual(ref(b, 0), ref(a, 0)))
        assertFalse(holder.areEqual(TypeConstructorRef(a), TypeConstructorRef(b)))
    }

    @Test
    fun classLookupReadsTheNamedClassData() {
        val holder = MultiTypeHolder(ClassFinder(javaClass.classLoader!!), DescriptorResolver(), 16)
        // The class is found through the test's class loader. The record read for it has kind 1
        // and its string table holds rawStart, while an unknown name gives null rather than an
        // exception.
        val data = holder.findClassDescriptor(ClassIdentifier("selection.SelectionInfo"))!!
        assertEquals(1, data.kind); assertTrue("rawStart" in data.strings)
        assertNull(holder.findClassDescriptor(ClassIdentifier("no.such.Type")))
    }

    /**
     * Indexes into this table are what the protos carry: AnnotationProto(0) names
     * java.lang.Deprecated, AnnotationProto(1) names missing.Marker, and a constant with index 2
     * reads as text.
     */
    private val names = NameTable(listOf("java.lang.Deprecated", "missing.Marker", "text"))
    /**
     * Collects the names of annotation classes that could not be loaded, which here is only
     * missing.Marker.
     */
    private val missing = MissingClasses()
    /**
     * The protocol takes fifteen extensions, numbered 1 to 15 by position. The checks in the first
     * test below fix which load reads which number, and number 12 serves the property constant.
     */
    private val holder = MultiTypeHolder(ModuleHandle(ClassFinder(javaClass.classLoader!!)), missing,
        ExtensionProtocol(ext(1), ext(2), ext(3), ext(4), ext(5), ext(6), ext(7), ext(8), ext(9), ext(10), ext(11), ext(12), ext(13), ext(14), ext(15)))
    private val container = ProtoContainer(names)

    @Test
    fun everyLoadReadsItsExtensionThroughTheReader() {
        val annotations = listOf(AnnotationProto(0), AnnotationProto(1))
        val expected = listOf(java.lang.Deprecated::class.java, ClassIdentifier("missing.Marker"))
        // For one load, asserts an empty list while the extension is unset, then both annotations
        // in proto order once it is set. The loadable one resolves to the Java class itself, and
        // the other stays a ClassIdentifier.
        fun check(number: Int, proto: ExtendableMessage, load: (ExtendableMessage) -> List<Any?>) {
            assertEquals(emptyList<Any?>(), load(proto))
            proto.setExtension(ext(number), annotations)
            assertEquals(expected, load(proto))
        }
        // The numbers follow the protocol: 1 class, 2 constructor, 3 function, 4 function
        // receiver, 5 to 7 property with kinds 2 to 4, 8 property receiver with kind 3, 9 backing
        // field, 10 delegate field, 11 enum entry, 13 parameter, 14 type and 15 type parameter.
        check(1, ExtendableMessage()) { holder.loadClassAnnotations(ClassContainer(it, names)) }
        check(2, ConstructorProto()) { holder.loadCallableAnnotations(container, it as ConstructorProto, 1) }
        check(3, FunctionProto()) { holder.loadCallableAnnotations(container, it as FunctionProto, 1) }
        check(4, FunctionProto()) { holder.loadReceiverAnnotations(container, it as FunctionProto, 1) }
        check(5, PropertyProto()) { holder.loadCallableAnnotations(container, it as PropertyProto, 2) }
        check(6, PropertyProto()) { holder.loadCallableAnnotations(container, it as PropertyProto, 3) }
        check(7, PropertyProto()) { holder.loadCallableAnnotations(container, it as PropertyProto, 4) }
        check(8, PropertyProto()) { holder.loadReceiverAnnotations(container, it as PropertyProto, 3) }
        check(9, PropertyProto()) { holder.loadBackingFieldAnnotations(container, it as PropertyProto) }
        check(10, PropertyProto()) { holder.loadDelegateFieldAnnotations(container, it as PropertyProto) }
        check(11, EnumEntryProto()) { holder.loadEnumEntryAnnotations(container, it as EnumEntryProto) }
        check(13, ValueParameterProto()) { holder.loadParameterAnnotations(container, FunctionProto(), 1, 0, it as ValueParameterProto) }
        check(14, TypeProto()) { holder.loadTypeAnnotations(it as TypeProto, names) }
        check(15, TypeParameterProto()) { holder.loadTypeParameterAnnotations(it as TypeParameterProto, names) }
        // Every load after its extension was set met missing.Marker, yet the set holds it once.
        assertEquals(setOf("missing.Marker"), missing.names)
    }

    @Test
    fun callableKindRulesThrowAsWritten() {
        fun message(call: () -> Unit) = assertThrows(IllegalStateException::class.java) { call() }.message
        // A property proto is refused for kind 1, and for receivers the message names that kind
        // FUNCTION. A proto that is not a callable at all, here a TypeProto, is refused with its
        // own string form in the message.
        assertEquals("Unsupported callable kind with property proto", message { holder.loadCallableAnnotations(container, PropertyProto(), 1) })
        assertEquals("Unsupported callable kind with property proto for receiver annotations: FUNCTION", message { holder.loadReceiverAnnotations(container, PropertyProto(), 1) })
        val other = TypeProto()
        assertEquals("Unknown message: $other", message { holder.loadCallableAnnotations(container, other, 2) })
        assertEquals("Unknown message: $other", message { holder.loadReceiverAnnotations(container, other, 2) })
    }

    @Test
    fun propertyConstantIsReadAsTheExpectedType() {
        val property = PropertyProto()
        // With no constant extension set, the result is null. ConstantValueProto(42, 2) then holds
        // both readings: the expected type picks the number 42 as an Int, widened to 42L for Long,
        // or entry 2 of the name table, text, for String.
        assertNull(holder.loadPropertyConstant(container, property, TypeRef("kotlin.Int")))
        property.setExtension(ext(12, repeated = false), ConstantValueProto(42, 2))
        assertEquals(42, holder.loadPropertyConstant(container, property, TypeRef("kotlin.Int")))
        assertEquals("text", holder.loadPropertyConstant(container, property, TypeRef("kotlin.String")))
        assertEquals(42L, holder.loadPropertyConstant(container, property, TypeRef("kotlin.Long")))
    }

    /**
     * Values above 127, as 0x96, are truncated to their signed byte, so wire bytes can be written
     * as the hex they appear as.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun extensionsAreWrittenInFieldOrderUpToTheLimit() {
        // Extensions are set from 6 down to 1 but must come out in ascending field order. Field 1
        // holds a lazy value whose 150 must reach the output.
        val inner = ExtendableMessage().apply { setExtension(ext(1, FieldType.INT32, false), 1) }
        val message = ExtendableMessage().apply {
            setExtension(ext(6, FieldType.GROUP), listOf(inner))
            setExtension(ext(5, repeated = false), inner)
            setExtension(ext(4, FieldType.GROUP, false), inner)
            setExtension(ext(3, FieldType.STRING), listOf("a", "b"))
            setExtension(ext(2, FieldType.SINT32, packed = true), listOf(1, -1))
            setExtension(ext(1, FieldType.INT32, false), lazy { 150 })
        }
        val holder = TaskHolder(message)
        // The limit is exclusive, so with 3 only fields 1 and 2 are written. Field 1 is tag 0x08
        // and 150 as the varint 0x96 0x01. Field 2 is packed: tag 0x12, length 2, then the zigzag
        // values 2 and 1 for 1 and -1.
        val first = CodedOutput().also { holder.writeFields(3, it) }
        assertArrayEquals(bytes(0x08, 0x96, 0x01, 0x12, 0x02, 0x02, 0x01), first.toByteArray())
        // The holder keeps its place: the first call goes on from field 3 and the second finds
        // nothing left. Strings repeat their 0x1A tag for each element. Groups sit between start
        // and end tags, 0x23 and 0x24 for field 4, and 0x33 and 0x34 for each element of field 6.
        // Field 5 is length-delimited, as 0x2A 0x02.
        val rest = CodedOutput().also { holder.writeFields(Int.MAX_VALUE, it); holder.writeFields(Int.MAX_VALUE, it) }
        assertArrayEquals(bytes(0x1A, 1, 'a'.code, 0x1A, 1, 'b'.code, 0x23, 0x08, 0x01, 0x24, 0x2A, 0x02, 0x08, 0x01, 0x33, 0x08, 0x01, 0x34), rest.toByteArray())
        val messageSet = TaskHolder(ExtendableMessage().apply { setExtension(ext(5, repeated = false), inner) })
        // With the flag set, a message extension is written in the message set form: a group on
        // field 1 (0x0B to 0x0C) holding the field number 5 as field 2 and the message bytes as
        // field 3.
        messageSet.flag = true
        val written = CodedOutput().also { messageSet.writeFields(Int.MAX_VALUE, it) }
        assertArrayEquals(bytes(0x0B, 0x10, 0x05, 0x1A, 0x02, 0x08, 0x01, 0x0C), written.toByteArray())
    }
}
