/*
 * Renders through a shared RsRedrawer into a shared RsDrawingData and publishes the bitmap.
 * applyColor binds a request's output bitmap and source bitmap to allocations. observeBitmap then
 * redraws from the input allocation into the output allocation, copies that into the data's bitmap
 * and posts it.
 */
package app.editor

import android.graphics.Bitmap
import android.renderscript.Allocation
import androidx.lifecycle.MutableLiveData
import app.render.RenderRequest
import app.render.RsDrawingData
import app.rs.RsRedrawer
import app.spiral.SpiralRenderer

class RsBitmapRenderer(
    rsDrawingUnchangeableData: RsDrawingData,
    redrender: RsRedrawer
) :
    SpiralRenderer {
    private var outputAllocation: Allocation? = null
    private val rsData: RsDrawingData
    private val renderer: RsRedrawer

    init {
        rsData = rsDrawingUnchangeableData
        renderer = redrender
    }

    /**
     * Posts with setValue, so it must be called on the main thread.
     */
    override fun observeBitmap(renderscriptOutputBitmap: MutableLiveData<Bitmap>) {
        renderer.redraw(
            rsData.getInputAllocation(),
            rsData.getOutputAllocation()
        )
        rsData.getOutputAllocation().copyTo(rsData.getBitmap())
        renderscriptOutputBitmap.value = rsData.getBitmap()
    }

    override fun applyColor(renderscriptData: RenderRequest) {
        rsData.setOutputAllocation(
            Allocation.createFromBitmap(rsData.getRenderScript(),  renderscriptData.getOutputBitmap()))
        val previousAllocation = outputAllocation
        outputAllocation = Allocation.createFromBitmap(rsData.getRenderScript(), renderscriptData.getSourceBitmap())
        // The old source allocation is destroyed only after the redrawer holds the new one.
        renderer.setSourceAllocation(outputAllocation!!)
        previousAllocation?.destroy()
    }

    override fun destroy() {
        if (outputAllocation != null) {
            outputAllocation!!.destroy()
        }
    }
}
