/*
 * Creates the OpenGL ES 2 rendering context from an EGL display and config, with no shared
 * context.
 */
package app.offscreen

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

/**
 * Makes the OpenGL ES 2 context that OffScreenDrawer renders with.
 */
class EglContextFactory {
    fun createContext(egl: EGL10, display: EGLDisplay, config: EGLConfig): EGLContext {
        // The attribute list is key/value pairs closed by EGL_NONE, and it asks EGL for a client
        // version 2 context.
        val attribList = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE)
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList)
    }

    companion object {
        /**
         * This is the attribute key paired with version 2 in createContext.
         */
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
    }
}
