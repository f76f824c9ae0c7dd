/*
 * Wraps an OpenGL ES texture name, together with the texture unit and target it binds to; the name
 * is either supplied by the caller or generated here. A generated texture is set up through
 * GlThread.run with default filtering and clamp-to-edge wrapping. It also gets storage, but only
 * when size, format and type are all known. bind activates the unit before binding the name, and
 * unbind binds 0 and returns the active unit to GL_TEXTURE0.
 */
package gl.texture

import android.opengl.GLES20
import gl.core.Bindable
import gl.core.GlThread
import app.util.GlUtil
import opengl.GL_CLAMP_TO_EDGE
import opengl.GL_LINEAR
import opengl.GL_NEAREST
import opengl.GL_TEXTURE0
import opengl.GL_TEXTURE_EXTERNAL_OES
import opengl.GL_TEXTURE_MAG_FILTER
import opengl.GL_TEXTURE_MIN_FILTER
import opengl.GL_TEXTURE_WRAP_S
import opengl.GL_TEXTURE_WRAP_T

class GlTexture private constructor(
    private val textureUnit: Int,
    val target: Int,
    id: Int?,
    val width: Int?,
    val height: Int?,
    val format: Int?,
    internalFormat: Int?,
    val type: Int?
) : Bindable {

    @JvmOverloads
    constructor(
        textureUnit: Int = GL_TEXTURE0.toInt(),
        target: Int = GL_TEXTURE_EXTERNAL_OES.toInt(),
        id: Int? = null
    ) : this(textureUnit, target, id, null, null, null, null, null)

    /**
     * This is declared before the init block so the id exists when init runs. Generating one calls
     * GL directly, so the constructing thread needs a current GL context.
     */
    val textureId: Int = id ?: IntArray(1).let { textures ->
        GLES20.glGenTextures(1, textures, 0)
        GlUtil.checkGlError("glGenTextures")
        textures[0]
    }

    init {
        // Only a newly generated texture gets its storage and default parameters set up
        if (id == null) GlThread.run(this) {
            if (width != null && height != null && format != null && internalFormat != null
                && type != null
            ) {
                // Passing null data allocates storage of the given size without uploading any
                // pixels.
                GLES20.glTexImage2D(
                    target,
                    0,
                    internalFormat,
                    width,
                    height,
                    0,
                    format,
                    type,
                    null
                )
            }

            GLES20.glTexParameterf(
                target,
                GL_TEXTURE_MIN_FILTER.toInt(),
                GL_NEAREST
            )
            GLES20.glTexParameterf(
                target,
                GL_TEXTURE_MAG_FILTER.toInt(),
                GL_LINEAR
            )
            // Clamp-to-edge wrapping is what GLES 2.0 requires for external OES textures and for
            // non-power-of-two textures.
            GLES20.glTexParameteri(
                target,
                GL_TEXTURE_WRAP_S.toInt(),
                GL_CLAMP_TO_EDGE
            )
            GLES20.glTexParameteri(
                target,
                GL_TEXTURE_WRAP_T.toInt(),
                GL_CLAMP_TO_EDGE
            )
            GlUtil.checkGlError("glTexParameter")
        }
    }

    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        GLES20.glActiveTexture(GL_TEXTURE0.toInt())
        GlUtil.checkGlError("unbind")
    }

    override fun bind() {
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        GlUtil.checkGlError("bind")
    }

    /**
     * This frees the GL name but leaves textureId unchanged, so a later bind refers to a deleted
     * name.
     */
    fun delete() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}
