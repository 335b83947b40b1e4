/*
 * Helpers for 4x4 float matrices: reset to identity, translate, and widen Android's 3x3 matrix
 * into the 16-float layout.
 */
package matrix

import android.graphics.Matrix

/** 4x4 matrices as 16 floats, row-vector form: a point p maps to p * M, the translation in 12 and 13. */
object MatrixMath {
    @JvmStatic
    fun reset(matrix: FloatArray) { for (i in 0 until 16) matrix[i] = if (i % 5 == 0) 1f else 0f }

    /** Moves the matrix's origin by (x, y). */
    @JvmStatic
    fun translate(matrix: FloatArray, x: Float, y: Float) {
        // Adds x times row 0 and y times row 1 into row 3, so translating the identity by (2, 3)
        // sets indexes 12 and 13 to 2 and 3.
        for (column in 0 until 4) matrix[12 + column] += matrix[column] * x + matrix[4 + column] * y
    }
}

object MatrixConversions {
    /** Copies Android's 3x3 matrix into the 4x4 form. */
    @JvmStatic
    fun copyInto(source: Matrix, destination: FloatArray) {
        val v = FloatArray(9).also { source.getValues(it) }
        // Transposes into row-vector form: the translation v[2] and v[5] lands in 12 and 13, and
        // the perspective terms v[6] and v[7] land in 3 and 7.
        floatArrayOf(v[0], v[3], 0f, v[6], v[1], v[4], 0f, v[7], 0f, 0f, 1f, 0f, v[2], v[5], 0f, v[8]).copyInto(destination)
    }
}
