/*
 * Pairs a Matrix reference with a vertical value; ImageTouchController posts its live matrix and
 * totalY this way.
 */
package app.editor

import android.graphics.Matrix

class MatrixYPair(matrix: Matrix, yMid: Float) {
    private var matrix: Matrix
    private var yMid: Float

    init {
        this.matrix = matrix
        this.yMid = yMid
    }

    fun getYMid(): Float {
        return yMid
    }

    fun getMatrix(): Matrix {
        return matrix
    }
}
