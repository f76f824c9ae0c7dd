/*
 * Wraps OpenGL ES 2.0 and EGL calls. It drains and logs error flags, compiles and links shaders,
 * and builds direct, native-order buffers for vertex and index data. Handles returned by
 * compileShader are what linkProgram attaches. The buffers are positioned at 0, ready for GL to
 * read. All the GL calls need a current context on the calling thread.
 */
package app.util

import android.opengl.GLES20
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import javax.microedition.khronos.egl.EGL10

/*
 Utility class for OpenGL ES apps
 */
object GlUtil {
    fun checkGlError(tag: String?) {
        // glGetError returns one recorded flag per call, so the loop drains every pending error
        // and logs each code.
        var error: Int = GLES20.glGetError()
        while (error != GLES20.GL_NO_ERROR) {
            Log.e(tag, "OpenGL error: " + error)
            error = GLES20.glGetError()
        }
    }

    fun checkEglError(tag: String?, message: String?, egl: EGL10) {
        var error: Int = egl.eglGetError()
        // Drains EGL errors the same way, logging each code in hex after the caller's message.
        while (error != EGL10.EGL_SUCCESS) {
            val errorMessage: String = String.format("%s: EGL error: 0x%x", message, error)
            Log.e(tag, errorMessage)

            error = egl.eglGetError()
        }
    }

    /**
     * Returns the shader handle, or 0 if creation or compilation fails. A failed shader is deleted
     * and its info log is not kept, so callers must check for 0.
     */
    fun compileShader(type: Int, shaderCode: String?): Int {
        var shader: Int = GLES20.glCreateShader(type)

        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode)
            GLES20.glCompileShader(shader)

            val compileStatus: IntArray = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)

            if (compileStatus[0] == 0) {
                GLES20.glDeleteShader(shader)
                shader = 0
            }
        }
        return shader
    }

    /**
     * Unlike compileShader, a link failure deletes the program and throws RuntimeException
     * carrying the info log. Only a failed glCreateProgram returns 0. The shaders stay attached
     * and are not deleted here.
     */
    fun linkProgram(vertexShader: Int, fragmentShader: Int): Int {
        val program: Int = GLES20.glCreateProgram()

        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, fragmentShader)

            GLES20.glLinkProgram(program)

            val linkStatus: IntArray = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)

            if (linkStatus[0] != GLES20.GL_TRUE) {
                val infoLog: String = GLES20.glGetProgramInfoLog(program)
                GLES20.glDeleteProgram(program)
                throw RuntimeException("Error linking program: $infoLog")
            }
        }
        return program
    }

    fun createFloatBuffer(data: FloatArray): FloatBuffer {
        val buffer: FloatBuffer =
            ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(data)
        // Rewinds to 0 so GL reads from the first element, not from past the written data.
        buffer.position(0)
        return buffer
    }

    fun createShortBuffer(data: ShortArray): ShortBuffer {
        val buffer: ShortBuffer =
            ByteBuffer.allocateDirect(data.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        buffer.put(data)
        buffer.position(0)
        return buffer
    }
}
