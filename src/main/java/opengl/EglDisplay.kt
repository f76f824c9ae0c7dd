/*
 * Wraps a nullable EGL display handle in a value type with readable toString.
 */
package opengl

import android.opengl.EGLDisplay

data class EglDisplay(val native: EGLDisplay?) {
    override fun toString(): String {
        return "EglDisplay(native=$native)"
    }
}
