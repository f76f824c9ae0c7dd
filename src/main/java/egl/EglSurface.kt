/*
 * Wraps one EGL surface handle from an EglCore and exposes the current-state check, size and
 * makeCurrent. On release it hands the handle back to the core.
 */
package egl

import eglcore.EglCore
import opengl.EglConstants
import opengl.EglSurfaceHandle

open class EglSurface(
    private var eglCore: EglCore,
    private var eglSurface: EglSurfaceHandle
) {
    private var cachedWidth: Int = -1
    private var cachedHeight: Int = -1

    val isCurrent: Boolean get() = eglCore.isCurrent(eglSurface)

    /**
     * While the cached value is negative, each read queries EGL; release resets both caches to -1.
     */
    val width: Int get() = if (cachedWidth < 0) eglCore.querySurface(eglSurface, EglConstants.width) else cachedWidth
    val height: Int get() = if (cachedHeight < 0) eglCore.querySurface(eglSurface, EglConstants.height) else cachedHeight

    fun makeCurrent() = eglCore.makeCurrent(eglSurface)

    open fun release() {
        eglCore.releaseSurface(eglSurface)
        eglSurface = EglConstants.noSurface

        cachedWidth = -1
        cachedHeight = -1
    }
}
