/*
 * Wraps the frame buffer whose queued input streams a stream hands out.
 */
package streams

import buffers.FrameBuffer

class StreamState(@JvmField val frames: FrameBuffer)
