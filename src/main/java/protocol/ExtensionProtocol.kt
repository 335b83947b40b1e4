package protocol

import protobuf.ExtensionDescriptor

/** The extensions under which each kind of declaration keeps its annotations and constants. */
class ExtensionProtocol(
    @JvmField val classAnnotation: ExtensionDescriptor,
    @JvmField val constructorAnnotation: ExtensionDescriptor,
    @JvmField val functionAnnotation: ExtensionDescriptor,
    @JvmField val functionExtensionReceiverAnnotation: ExtensionDescriptor?,
    @JvmField val propertyAnnotation: ExtensionDescriptor,
    @JvmField val propertyGetterAnnotation: ExtensionDescriptor,
    @JvmField val propertySetterAnnotation: ExtensionDescriptor,
    @JvmField val propertyExtensionReceiverAnnotation: ExtensionDescriptor?,
    @JvmField val propertyBackingFieldAnnotation: ExtensionDescriptor?,
    @JvmField val propertyDelegatedFieldAnnotation: ExtensionDescriptor?,
    @JvmField val enumEntryAnnotation: ExtensionDescriptor,
    @JvmField val compileTimeValue: ExtensionDescriptor,
    @JvmField val parameterAnnotation: ExtensionDescriptor,
    @JvmField val typeAnnotation: ExtensionDescriptor,
    @JvmField val typeParameterAnnotation: ExtensionDescriptor,
)
