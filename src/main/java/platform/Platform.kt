/*
 * In-place 4x4 matrix multiplication, the interface that computes a view-to-window matrix, and a
 * lookup in a ClassValue cache.
 */
package platform

import android.view.View

object MatrixOps {
    /** Puts other before target: the result maps a point through other, then through target. */
    @JvmStatic
    fun multiply(target: FloatArray, other: FloatArray) {
        // Builds the product in a new array first, because writing into target during the loop
        // would corrupt the later sums.
        FloatArray(16) { i -> var sum = 0f; for (k in 0 until 4) sum += other[i / 4 * 4 + k] * target[k * 4 + i % 4]; sum }.copyInto(target)
    }
}

interface MatrixCalculator {
    fun calculateMatrixToWindow(view: View, matrix: FloatArray)
}

object ClassValueAccess {
    @JvmStatic
    fun <T> lookup(cache: ClassValue<T>, type: Class<*>): T = cache.get(type)
}
