package gl.texture

import android.opengl.GLES20
import gl.core.Bindable
import gl.core.GlDebug
import gl.core.GlThread
import opengl.GlConstants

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

    /**
     * All size and format values are null here, so no storage is allocated and only the parameters
     * are set.
     */
    @JvmOverloads
    constructor(
        textureUnit: Int = GlConstants.getGlTexture0(),
        target: Int = GlConstants.getGlTextureBinding(),
        id: Int? = null
    ) : this(textureUnit, target, id, null, null, null, null, null)

    /**
     * A given id wraps an existing texture; otherwise a new name is generated.
     */
    val textureId: Int = id ?: IntArray(1).let { textures ->
        GLES20.glGenTextures(1, textures, 0)
        GlDebug.checkError("glGenTextures")
        textures[0]
    }

    init {
        // Only a newly generated texture gets its storage and default parameters set up
        if (id == null) GlThread.run(this) {
            // Passing null data allocates storage without uploading pixels. This is skipped unless
            // all five values are present.
            if (width != null && height != null && format != null && internalFormat != null
                && type != null
            ) {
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
                GlConstants.getGlTextureMinFilter(),
                GlConstants.getGlNearest()
            )
            GLES20.glTexParameterf(
                target,
                GlConstants.getGlTextureMagFilter(),
                GlConstants.getGlLinear()
            )
            GLES20.glTexParameteri(
                target,
                GlConstants.getGlTextureWrapS(),
                GlConstants.getGlClampToEdge()
            )
            GLES20.glTexParameteri(
                target,
                GlConstants.getGlTextureWrapT(),
                GlConstants.getGlClampToEdge()
            )
            GlDebug.checkError("glTexParameter")
        }
    }

    /**
     * Unbinding affects the currently active unit, and only afterwards is the active unit reset.
     */
    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        GLES20.glActiveTexture(GlConstants.getGlTexture0())
        GlDebug.checkError("unbind")
    }

    override fun bind() {
        // The unit must be selected first, because glBindTexture acts on the active unit.
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        GlDebug.checkError("bind")
    }

    /**
     * This also deletes textures passed in by id. textureId is not cleared, so this object must
     * not be bound afterwards.
     */
    fun delete() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}
