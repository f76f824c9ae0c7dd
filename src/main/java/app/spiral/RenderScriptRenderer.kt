/*
 * Runs an ImageProcessor kernel over RenderScript allocations and delivers the processed bitmap
 * through LiveData. applyColor replaces the per-request input and output allocations, binds them
 * to the shared processor and sets its red, green and blue values. observeBitmap runs the
 * processor over the fixed source and result allocations in RsDrawingData and posts the result
 * bitmap. destroy releases only the per-request allocations and leaves the fixed data to its
 * owner.
 */
package app.spiral

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.renderscript.Allocation
import androidx.lifecycle.MutableLiveData
import app.script.ImageProcessor
import app.render.RenderRequest
import app.render.RsDrawingData

class RenderScriptRenderer(
    private val rsDrawingUnchangeableData: RsDrawingData,
    private val processimage: ImageProcessor
) : SpiralRenderer {

    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun observeBitmap(renderscriptOutputBitmap: MutableLiveData<Bitmap>) {

        // Runs synchronously on the calling thread, and the copy that follows fills the shared
        // result bitmap.
        processimage.process(rsDrawingUnchangeableData.sourceAllocation, rsDrawingUnchangeableData.resultAllocation)
        rsDrawingUnchangeableData.resultAllocation.copyTo(rsDrawingUnchangeableData.resultBitmap)

        // The result is published on the main thread
        mainHandler.post {

            // LiveData.value may only be set on the main thread, so this post lets observeBitmap
            // run on a worker thread. Every call publishes the same bitmap object.
            renderscriptOutputBitmap.value = rsDrawingUnchangeableData.resultBitmap
        }
    }

    override fun applyColor(renderscriptData: RenderRequest) {

        // The previous request's allocations are freed before being replaced, so repeated calls do
        // not pile up native memory.
        inputAllocation?.destroy()
        outputAllocation?.destroy()
        inputAllocation = Allocation.createFromBitmap(
            rsDrawingUnchangeableData.renderScript, renderscriptData.inputBitmap
        )

        outputAllocation = Allocation.createFromBitmap(
            rsDrawingUnchangeableData.renderScript, renderscriptData.outputBitmap
        )

        processimage.setOutputAllocation(outputAllocation!!)
        processimage.setInputAllocation(inputAllocation!!)

        // A request without colorParams throws here, after the new allocations are already created
        // and bound.
        processimage.setBlue(renderscriptData.colorParams!!.blue)
        processimage.setGreen(renderscriptData.colorParams!!.green)
        processimage.setRed(renderscriptData.colorParams!!.red)
    }

    override fun destroy() {
        inputAllocation?.destroy()
        outputAllocation?.destroy()
    }
}
