/*
 * Re-exposes GLES constants as top-level values, most converted to UInt, some kept as Int and the
 * filter modes as Float. Since GL enum values are positive Ints, toUInt keeps each numeric value
 * unchanged. Private entries are visible only inside this file.
 */
package opengl

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLES31

/**
 * Kept as Int, the type GLES20 uses for boolean results.
 */
val GL_TRUE: Int = GLES20.GL_TRUE
val GL_FALSE: Int = GLES20.GL_FALSE

private val GL_SHADER_STORAGE_BUFFER: UInt = GLES31.GL_SHADER_STORAGE_BUFFER.toUInt()

private val GL_VIEWPORT: Int = GLES20.GL_VIEWPORT

private val GL_UNSIGNED_BYTE: UInt = GLES20.GL_UNSIGNED_BYTE.toUInt()
val GL_FLOAT: UInt = GLES20.GL_FLOAT.toUInt()
private val GL_RGBA: UInt = GLES20.GL_RGBA.toUInt()

private val GL_TRIANGLES: UInt = GLES20.GL_TRIANGLES.toUInt()
private val GL_TRIANGLE_FAN: UInt = GLES20.GL_TRIANGLE_FAN.toUInt()
val GL_TRIANGLE_STRIP: UInt = GLES20.GL_TRIANGLE_STRIP.toUInt()

val GL_TEXTURE0: UInt = GLES20.GL_TEXTURE0.toUInt()
/**
 * The external texture target comes from GLES11Ext, not GLES20.
 */
val GL_TEXTURE_EXTERNAL_OES: UInt = GLES11Ext.GL_TEXTURE_EXTERNAL_OES.toUInt()

val GL_TEXTURE_MIN_FILTER: UInt = GLES20.GL_TEXTURE_MIN_FILTER.toUInt()
val GL_TEXTURE_MAG_FILTER: UInt = GLES20.GL_TEXTURE_MAG_FILTER.toUInt()
val GL_TEXTURE_WRAP_S: UInt = GLES20.GL_TEXTURE_WRAP_S.toUInt()
val GL_TEXTURE_WRAP_T: UInt = GLES20.GL_TEXTURE_WRAP_T.toUInt()
/**
 * Left as Int, matching glTexParameteri's integer parameter.
 */
val GL_CLAMP_TO_EDGE: Int = GLES20.GL_CLAMP_TO_EDGE
/**
 * Float form suits glTexParameterf, which takes the filter mode as a float.
 */
val GL_NEAREST = GLES20.GL_NEAREST.toFloat()
val GL_LINEAR = GLES20.GL_LINEAR.toFloat()

private val GL_FRAMEBUFFER: UInt = GLES20.GL_FRAMEBUFFER.toUInt()

private val GL_FRAMEBUFFER_COMPLETE: UInt = GLES20.GL_FRAMEBUFFER_COMPLETE.toUInt()
private val GL_COLOR_ATTACHMENT0: UInt = GLES20.GL_COLOR_ATTACHMENT0.toUInt()

/**
 * Status queries used with shader and program info calls to check compile and link success.
 */
val GL_COMPILE_STATUS: UInt = GLES20.GL_COMPILE_STATUS.toUInt()
val GL_LINK_STATUS: UInt = GLES20.GL_LINK_STATUS.toUInt()

val glVertexShader: UInt = GLES20.GL_VERTEX_SHADER.toUInt()
val glFragmentShader: UInt = GLES20.GL_FRAGMENT_SHADER.toUInt()
