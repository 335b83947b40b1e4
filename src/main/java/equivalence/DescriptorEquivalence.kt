/*
 * Compares type parameters: they match if they are the same object, or if their indexes are equal
 * and the lambda accepts their owners.
 */
package equivalence

import descriptors.TypeParameterDeclaration
import lambdas.DescriptorPairLambda

class DescriptorEquivalence {
    /** Equal when the owners match as the lambda says and the indexes match. */
    fun typeParametersEquivalent(first: TypeParameterDeclaration, second: TypeParameterDeclaration, allowCopies: Boolean, ownersEquivalent: DescriptorPairLambda): Boolean =
        first == second || (ownersEquivalent(first.owner, second.owner) && first.index == second.index)

    /**
     * One shared instance; the class holds no state.
     */
    companion object {
        @JvmField
        val INSTANCE = DescriptorEquivalence()
    }
}
