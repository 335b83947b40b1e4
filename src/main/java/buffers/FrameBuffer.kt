/*
 * Holds input streams in an ArrayDeque, which rejects null elements.
 */
package buffers

import java.io.InputStream
import java.util.ArrayDeque

class FrameBuffer {
    @JvmField
    val queue = ArrayDeque<InputStream>()
}
