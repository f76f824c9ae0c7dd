/*
 * Renders a source bitmap through a chosen fragment shader onto a quad that fills the viewport.
 * onSurfaceCreated compiles and links the program and uploads the bitmap as a texture. onDrawFrame
 * then binds the attributes, uniforms and texture and draws, so it depends on program and texture
 * having been set first. The fill colour and mode setters take effect on the next frame, and
 * setShader takes effect only when the surface is next created.
 */
package app.offscreen

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the photo through a colour fragment shader (one of assets/glsl) for the off-screen drawer.
 * The shader reads inputImageTexture at textureCoordinate; fillColor and colorMode are handed to
 * it as uniforms of those names when it declares them.
 */
class RecolorRenderer(private val source: Bitmap, private var fragmentShader: String) : GLSurfaceView.Renderer {

    private var fillColor = Color.WHITE
    private var colorMode = 0
    private var program = 0
    private var texture = 0
    /**
     * These are the four corners of clip space in triangle-strip order, (-1,-1), (1,-1), (-1,1),
     * (1,1). Drawn as a strip, they form two triangles covering the whole viewport.
     */
    private val vertices: FloatBuffer = floatBuffer(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
    /**
     * Each texture coordinate pairs with the vertex at the same index, so vertex (-1,-1) samples
     * texel (0,0) and vertex (1,1) samples (1,1).
     */
    private val coordinates: FloatBuffer = floatBuffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))

    fun setFillColor(color: Int) {
        fillColor = color
    }

    fun setColorMode(mode: Int) {
        colorMode = mode
    }

    /** A new shader is compiled on the next surface creation. */
    fun setShader(shader: String) {
        fragmentShader = shader
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader))
        GLES20.glLinkProgram(program)
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        texture = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Uploads the bitmap at mip level 0. Both filters are plain linear, so no mipmaps are
        // required.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "position")
        val coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices)
        GLES20.glEnableVertexAttribArray(coordinate)
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, coordinates)
        // Channels are scaled from 0..255 to 0..1, so 0xFF8040 becomes (1.0, 0.502, 0.251, 1).
        // Alpha is always sent as 1, whatever fillColor's own alpha is.
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "fillColor"),
            Color.red(fillColor) / 255f, Color.green(fillColor) / 255f, Color.blue(fillColor) / 255f, 1f)
        // If the shader does not declare this uniform, the location is -1, and GLES ignores
        // uniform calls at -1.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "colorMode"), colorMode)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        // The sampler is pointed at unit 0, the unit made active two lines above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * Creates, sources and compiles one shader of the given type and returns its handle for
     * glAttachShader.
     */
    private fun compile(type: Int, code: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, code)
        GLES20.glCompileShader(shader)
        return shader
    }

    /**
     * Allocates a direct buffer in native byte order, 4 bytes per float. The position is reset to
     * 0 so GL reads from the first value.
     */
    private fun floatBuffer(values: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(values)
            position(0)
        }

    companion object {
        private const val VERTEX_SHADER = """
attribute vec4 position;
attribute vec2 inputTextureCoordinate;
varying highp vec2 textureCoordinate;
void main() {
    gl_Position = position;
    textureCoordinate = inputTextureCoordinate;
}"""
    }
}
