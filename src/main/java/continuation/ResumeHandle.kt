/*
 * Names the untyped continuation that suspending calls here receive.
 */
package continuation

import kotlin.coroutines.Continuation

typealias ResumeHandle = Continuation<Any?>
