/*
 * Renders a GLSurfaceView.Renderer into an EGL pbuffer of fixed width and height, with no view on
 * screen, and copies the result into a Bitmap. The constructor sets up EGL, binds the context to
 * the current thread and records that thread's name. setRenderer and renderFrame check the name
 * and do nothing on any other thread. The expected order is: construct, setRenderer, renderFrame,
 * then getBitmap, with release last.
 */
package app.offscreen

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Log
import app.render3.EglConfigChooser
import java.nio.ByteBuffer
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import javax.microedition.khronos.opengles.GL10

class OffScreenDrawer(private var width:Int, private var height:Int, contextFactory: EglContextFactory, eglConfigChooser: EglConfigChooser) {
    private var eglInstance: EGL10
    private var eglDisplay:EGLDisplay
    private var eglConfig: EGLConfig
    private var eglContext:EGLContext
    private var eglSurface: EGLSurface
    /**
     * Stays null until renderFrame reads pixels, and each later render replaces it.
     */
    private var bitmap:Bitmap? = null
    private var gl: GL10
    private var threadName:String
    private var renderer: GLSurfaceView.Renderer? = null
    /**
     * In the code shown, this is called only with null, when renderFrame refuses to draw; after a
     * good render, callers read getBitmap.
     */
    private var listener : OnBitmapReadyListener? = null

    companion object{
        const val DEFAULT_VERSION = 8
    }

    init {
        // eglInitialize writes the major and minor EGL version into these two slots.
        val version = IntArray(2)

        // The list is made of key-value pairs ended by EGL_NONE, and it sizes the pbuffer to the
        // same width and height that readPixels later reads.
        val attribList = intArrayOf(
            EGL10.EGL_WIDTH, width,
            EGL10.EGL_HEIGHT, height,
            EGL10.EGL_NONE
        )

        // initialize
        eglInstance = EGLContext.getEGL() as EGL10

        //get display device
        eglDisplay = eglInstance.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        eglInstance.eglInitialize(eglDisplay, version)

        //get frame buffer config
        eglConfig = eglConfigChooser.chooseConfig(eglInstance, eglDisplay)

        //create offscreen context
        eglContext = contextFactory.createContext(eglInstance, eglDisplay, eglConfig)

        //create surface
        eglSurface = eglInstance.eglCreatePbufferSurface(eglDisplay, eglConfig, attribList)

        //bind context to the thread
        eglInstance.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)

        //retrieve gl object
        gl = eglContext.gl as GL10

        //set the thread name(it owns this thread resources)
        threadName = Thread.currentThread().name

    }
    private fun readPixels(){
        // Uses four bytes per RGBA pixel, so a 512×512 target needs 1,048,576 bytes. glReadPixels
        // fills a direct buffer from the context that is current on this thread.
        val buffer = ByteBuffer.allocateDirect(width * height * 4)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)

        // ARGB_8888 also stores four bytes per pixel, so the buffer fills the bitmap exactly.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // copyPixelsFromBuffer reads from the buffer's current position, so the position is set
        // back to zero first.
        buffer.rewind()
        bitmap!!.copyPixelsFromBuffer(buffer)
    }


    fun renderFrame() {
        if (renderer == null){
            Log.e("OffScreenDrawer", "getBitmap: Renderer was not set.")
            listener?.onBitmapReady(null)
            return
        }

        Log.d("OffScreenDrawer", "ThreadCheck: ${Thread.currentThread().name} $threadName")
        // The thread is matched by the name recorded in the constructor, because GL calls act only
        // on the context current to the calling thread.
        if (Thread.currentThread().name != threadName) {
            Log.e("OffScreenDrawer", "getBitmap: This thread does not own the OpenGL context.")
            listener?.onBitmapReady(null)
            return
        }

        Log.d("OffScreenDrawer", "getBitmap: render request taken")

        renderer!!.onDrawFrame(gl)
        renderer!!.onDrawFrame(gl)
        readPixels()
    }

    fun getBitmap():Bitmap?{
        return bitmap
    }

    fun setListener(listener: OnBitmapReadyListener){
        this.listener = listener
    }

    /*
    set the renderer and initialize its surface on the owning thread
     */
    fun setRenderer(renderer: GLSurfaceView.Renderer?) {
        // The renderer is stored even when the thread check below fails, but its surface callbacks
        // run only on the owning thread.
        this.renderer = renderer

        //check owner is creating the context
        if (Thread.currentThread().name != threadName) {
            Log.e("OffScreenDrawer", "setRenderer: This thread does not own the OpenGL context.")
            return
        }
        // Follows GLSurfaceView's order, creating the surface and then sizing it to the pbuffer,
        // before any onDrawFrame.
        this.renderer!!.onSurfaceCreated(gl, eglConfig)
        this.renderer!!.onSurfaceChanged(gl, width, height)
    }

    /*
    destroy the surface and context and release the display, on the owning thread
     */
    fun release() {
        // Unbinds the context from this thread first, then destroys the surface and the context,
        // and finally terminates the display. After this, the drawer cannot render again.
        eglInstance.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
        eglInstance.eglDestroySurface(eglDisplay, eglSurface)
        eglInstance.eglDestroyContext(eglDisplay, eglContext)
        eglInstance.eglTerminate(eglDisplay)
    }

    /**
     * renderFrame calls this when it cannot produce a bitmap.
     */
    interface OnBitmapReadyListener{
        fun onBitmapReady(bitmap: Bitmap?)
    }
}
