/*
 * Runs a cached RenderScript script from an input allocation to an output allocation and publishes
 * the output bitmap through LiveData. applyColor replaces the input allocation from the request's
 * input bitmap and gives the script a new allocation built from its color bitmap.
 */
package app.editor

import android.graphics.Bitmap
import android.renderscript.Allocation
import androidx.lifecycle.MutableLiveData
import app.render.RenderRequest
import app.render.RsDrawingData
import app.script.RsScriptCache
import app.spiral.SpiralRenderer

class RenderScriptRenderer(
    private val rsDrawingUnchangeableData: RsDrawingData,
    private val blackrender: RsScriptCache
) :
    SpiralRenderer {
    private var allocation: Allocation? = null
    override fun observeBitmap(renderscriptOutputBitmap: MutableLiveData<Bitmap>) {
        blackrender.render(rsDrawingUnchangeableData.inputAllocation(), rsDrawingUnchangeableData.outputAllocation())
        // The output allocation is copied into the bitmap before publishing, so observers see this
        // render.
        rsDrawingUnchangeableData.outputAllocation().copyTo(rsDrawingUnchangeableData.outputBitmap())
        renderscriptOutputBitmap.setValue(rsDrawingUnchangeableData.outputBitmap())
    }

    override fun applyColor(renderscriptData: RenderRequest) {
        rsDrawingUnchangeableData.setInputAllocation(
            Allocation.createFromBitmap(
                rsDrawingUnchangeableData.renderScript(),
                renderscriptData.inputBitmap()
            )
        )
        val previous = allocation
        allocation = Allocation.createFromBitmap(
            rsDrawingUnchangeableData.renderScript(),
            renderscriptData.colorBitmap()
        )

        blackrender.setInput(allocation)
        // The old color allocation is destroyed only after the script holds the new one.
        previous?.destroy()
    }

    override fun destroy() {
        // Releases only the color allocation this class created.
        if (allocation != null)
            allocation!!.destroy()
    }
}
