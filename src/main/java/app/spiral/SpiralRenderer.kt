package app.spiral

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import app.render.RenderRequest

/**
 * This is renderer interface
 * each of the renderer will implement this
 */
interface SpiralRenderer {
    /**
     * Returns nothing; the rendered result is not handed back from this call.
     */
    fun applyColor(renderRequest: RenderRequest)
    fun observeBitmap(bitmap: MutableLiveData<Bitmap>)
    fun destroy()
}
