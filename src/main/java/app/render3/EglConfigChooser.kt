/*
 * Picks the EGL configuration a GLSurfaceView renders with. EGL first returns every config that
 * meets the loose minimum in CONFIG_SPEC. chooseConfig then takes the first of these, in EGL's
 * order, whose red, green, blue and alpha sizes exactly equal the requested values. The depth and
 * stencil sizes only need to reach the requested values. One attribute buffer is reused for every
 * query.
 */
package app.render3

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

/**
 * ConfigChooser
 */
class EglConfigChooser
/**
 * Create a config chooser with size.
 */
    (
    /**
     * Set the defined red size.
     */
    private var mRedSize: Int,
    /**
     * Set the defined green size.
     */
    private var mGreenSize: Int,
    /**
     * Set the defined blue size.
     */
    private var mBlueSize: Int,
    /**
     * Set the defined alpha size.
     */
    private var mAlphaSize: Int,
    /**
     * Set the defined depth size.
     */
    private var mDepthSize: Int,
    /**
     * Set the defined stencil size.
     */
    private var mStencilSize: Int
) : GLSurfaceView.EGLConfigChooser {

    // eglChooseConfig runs twice: first with a null array just to learn how many configs match,
    // then to fill an array of that size.
    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig {
        val numConfigs = IntArray(1)
        egl.eglChooseConfig(display, CONFIG_SPEC, null, 0, numConfigs)
        val configCount = numConfigs[0]
        // Throws when the device offers no config meeting even the minimum spec.
        if (configCount <= 0) {
            throw IllegalArgumentException("No configs match configSpec")
        }
        val configs = arrayOfNulls<EGLConfig>(configCount)
        egl.eglChooseConfig(display, CONFIG_SPEC, configs, configCount, numConfigs)
        // The !! throws NullPointerException when configs exist but none has the exact requested
        // colour sizes.
        return findMatchingConfig(egl, display, configs)!!
    }

    // For a request of 8,8,8,0 with depth 16 and stencil 0, a config with 8 alpha bits is skipped,
    // while one with depth 24 passes. Returns null when nothing matches.
    fun findMatchingConfig(egl: EGL10, display: EGLDisplay, configs: Array<EGLConfig?>): EGLConfig? {
        for (config in configs) {
            // A failed query yields 0, so a config whose depth cannot be read is rejected whenever
            // any depth is required.
            val d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0)
            val s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0)
            if (d < mDepthSize || s < mStencilSize) {
                continue
            }
            val r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0)
            val g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0)
            val b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0)
            val a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0)
            if (r == mRedSize && g == mGreenSize && b == mBlueSize && a == mAlphaSize) {
                return config
            }
        }
        return null
    }

    private fun getConfigAttrib(egl: EGL10, display: EGLDisplay, config: EGLConfig?, attribute: Int, defaultValue: Int): Int {
        // The value is written into valueBuffer's single slot and read straight back.
        return if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
            valueBuffer[0]
        } else defaultValue
    }

    /**
     * Attributes temporary.
     */
    private val valueBuffer = IntArray(1)

    // CONFIG_SPEC is a list of attribute and value pairs ended by EGL_NONE. Its colour entries are
    // minimums for EGL, not the exact sizes checked later.
    companion object {
        /**
         * Attribute flag of default color buffer size.
         */
        const val DEFAULT_SIZE = 8

        /**
         * Attributes for selecting a graphics configuration.
         */
        private val CONFIG_SPEC = intArrayOf(
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_NONE
        )
    }
}
