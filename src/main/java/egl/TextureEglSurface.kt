/*
 * EGL window surface built from a SurfaceTexture; release frees the EGL surface first, then the
 * Android Surface only when ownsSurface is set.
 */
package egl

import android.graphics.SurfaceTexture
import android.view.Surface
import eglcore.EglCore

open class TextureEglSurface(
    eglCore: EglCore,
    surfaceTexture: SurfaceTexture
) : EglBaseSurface(eglCore, eglCore.createWindowSurface(surfaceTexture)) {

    private var surface: Surface? = null
    private var ownsSurface = false

    override fun release() {
        super.release()

        if (ownsSurface) {
            surface?.release()
            surface = null
        }
    }
}
