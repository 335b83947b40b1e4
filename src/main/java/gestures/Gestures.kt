/*
 * A drag action moves through the dragBy it is given, and a handler runs it with a continuation.
 */
package gestures

import continuation.ResumeHandle

fun interface DragAction {
    fun drag(dragBy: (Float) -> Unit)
}

interface DragHandler {
    fun drag(action: DragAction, continuation: ResumeHandle): Any?
}
