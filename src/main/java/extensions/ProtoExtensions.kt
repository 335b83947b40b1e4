/*
 * Reads an extension from a message, forcing lazy values; the result is null when the extension is
 * not set.
 */
package extensions

import protobuf.ExtendableMessage
import protobuf.ExtensionDescriptor

object ProtoExtensions {
    @JvmStatic
    fun getExtensionOrNull(message: ExtendableMessage, extension: ExtensionDescriptor): Any? = message.getExtension(extension)
}
