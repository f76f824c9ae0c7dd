/*
 * Runs a ScriptConvolveHelper RenderScript kernel and publishes the rendered bitmap through
 * LiveData. applyColor recreates input and output allocations from a request's bitmaps and
 * configures the helper. observeBitmap runs the helper on the allocations held by the
 * RsDrawingData and copies the output into its bitmap. destroy frees the allocations made by
 * applyColor.
 */
package app.spiral

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.renderscript.Allocation
import androidx.lifecycle.MutableLiveData
import app.render.RenderRequest
import app.render.RsDrawingData
import app.script.ScriptConvolveHelper

class RenderScriptProcessor(
    private val rsDrawingUnchangeableData: RsDrawingData,
    private val processimage2: ScriptConvolveHelper,
) : SpiralRenderer {

    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null
    private var mainHandler = Handler(Looper.getMainLooper())

    override fun observeBitmap(renderscriptOutputBitmap: MutableLiveData<Bitmap>) {
        processimage2.process(rsDrawingUnchangeableData.inputAllocation, rsDrawingUnchangeableData.outputAllocation)

        // Copy the script output into the result bitmap
        rsDrawingUnchangeableData.outputAllocation.copyTo(rsDrawingUnchangeableData.outputBitmap())

        //Note: the event must be posted on main thread
        mainHandler.post {
            renderscriptOutputBitmap.value = rsDrawingUnchangeableData.outputBitmap()
        }
    }

    /**
     * Without an effect the script keeps no colours and composes the layers as they are.
     */
    override fun applyColor(renderscriptData: RenderRequest) {
        // Frees the pair from the previous call before replacing it, so at most one input/output
        // pair made here is held at a time.
        inputAllocation?.destroy()
        outputAllocation?.destroy()
        inputAllocation =
            Allocation.createFromBitmap(rsDrawingUnchangeableData.renderScript, renderscriptData.inputBitmap)
        outputAllocation =
            Allocation.createFromBitmap(rsDrawingUnchangeableData.renderScript, renderscriptData.outputBitmap)

        processimage2.setOutputAllocation(outputAllocation)
        processimage2.setInputAllocation(inputAllocation)
        // With no effect, none of the three colour setters is called.
        renderscriptData.effect?.let {
            processimage2.setEndColor(it.endColor)
            processimage2.setMidColor(it.midColor)
            processimage2.setStartColor(it.startColor)
        }
    }

    /**
     * The fields are not cleared, so the next applyColor calls destroy on these allocations again
     * before replacing them.
     */
    override fun destroy() {
        inputAllocation?.destroy()
        outputAllocation?.destroy()
    }
}
