/*
 * Thin wrappers over GLU and Matrix: error text, hex formatting, matrix cloning, identity reset.
 */
package opengl

import android.opengl.GLU
import android.opengl.Matrix

fun errorString(value: Int): String = GLU.gluErrorString(value)
fun hexString(value: Int): String = Integer.toHexString(value)
fun copyMatrix(matrix: FloatArray): FloatArray = matrix.clone()
/**
 * Writes the identity from index 0, so the array needs at least 16 elements.
 */
fun setIdentity(matrix: FloatArray) { Matrix.setIdentityM(matrix, 0) }
