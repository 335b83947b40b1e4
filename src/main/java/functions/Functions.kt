/*
 * Small function types: a no-argument action, an untyped one-argument function and the back
 * handler's suspend block.
 */
package functions

import channels.ChannelImpl

fun interface Action {
    fun invoke()
}

fun interface SingleArgFunction {
    fun invoke(argument: Any?): Any?
}

/** A back handler: receives the channel that carries the back progress. */
typealias SuspendBlock = suspend (ChannelImpl) -> Unit
