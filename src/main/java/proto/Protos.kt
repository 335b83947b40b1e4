/*
 * Proto message types for declarations. Each one is an ExtendableMessage, so its data, such as
 * annotations or a constant, is stored as extensions in a map ordered by field number.
 */
package proto

import protobuf.ExtendableMessage

/** An annotation: id names its class in the name table. */
class AnnotationProto(@JvmField val id: Int) : ExtendableMessage()

/** A compile-time value: a number, or a string by its index in the name table. */
class ConstantValueProto(@JvmField val intValue: Long, @JvmField val stringValue: Int) : ExtendableMessage()

class ConstructorProto : ExtendableMessage()

class EnumEntryProto : ExtendableMessage()

class FunctionProto : ExtendableMessage()

class PropertyProto : ExtendableMessage()

class TypeParameterProto : ExtendableMessage()

class TypeProto : ExtendableMessage()

class ValueParameterProto : ExtendableMessage()
