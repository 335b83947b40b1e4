/*
 * Decides whether two type constructor references count as equal.
 */
package typecheck

import types.TypeConstructorRef

interface ConstructorEquality {
    fun areEqual(c1: TypeConstructorRef, c2: TypeConstructorRef): Boolean
}
