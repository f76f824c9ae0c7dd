/*
 * Wraps a nullable EGL context handle in a value type with readable toString.
 */
package opengl

import android.opengl.EGLContext

data class EglContext(val native: EGLContext?) {
    override fun toString(): String = "EglContext(native=$native)"
}
