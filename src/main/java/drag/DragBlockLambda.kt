/*
 * Block run inside a target's scroll. It lets the drag action move the target through the holder's
 * payload, which must be a TargetLambda.
 */
package drag

import common.MultiTypeHolder
import gestures.DragAction
import lambdas.TargetLambda

/** The block that a target's scroll runs: the action drags through the holder's target lambda. */
class DragBlockLambda(private val holder: MultiTypeHolder, private val action: DragAction, private val completion: Any?) : () -> Unit {
    override fun invoke() = action.drag(holder.payload as TargetLambda)
}
