/*
 * Wraps a nullable EGL surface handle in a value type with readable toString.
 */
package opengl

import android.opengl.EGLSurface

data class EglSurface(val native: EGLSurface?) {
    override fun toString(): String {
        return "EglSurface(native=$native)"
    }
}
