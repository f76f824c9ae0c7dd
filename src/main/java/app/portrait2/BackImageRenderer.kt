/*
 * Drives a merge script. applyColor builds a new input/output allocation pair from the request's
 * bitmaps, binds it to the script and loads light and strength values. observeBitmap runs the
 * script on the allocations held by drawingData, copies the result into drawingData's output
 * bitmap and publishes that bitmap through LiveData on the main thread. Only the pair made in
 * applyColor belongs to this class, and destroy frees it.
 */
package app.portrait2

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.renderscript.Allocation
import androidx.lifecycle.MutableLiveData
import app.render.RenderRequest
import app.render.RsDrawingData
import app.spiral.SpiralRenderer
import app.rsscript.MergeScript

class BackImageRenderer(
    private val drawingData: RsDrawingData,
    private val processor: MergeScript
): SpiralRenderer {

    /**
     * LiveData.setValue must run on the main thread, so publishing is posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null

    override fun observeBitmap(renderscriptOutputBitmap: MutableLiveData<Bitmap>) {
        processor.process(drawingData.inputAllocation(), drawingData.outputAllocation())
        drawingData.outputAllocation().copyTo(drawingData.outputBitmap())
        mainHandler.post {
            renderscriptOutputBitmap.setValue(drawingData.outputBitmap())
        }
    }

    override fun applyColor(renderscriptData: RenderRequest) {
        // Each call releases the previous pair before creating a new one.
        inputAllocation?.destroy()
        outputAllocation?.destroy()
        inputAllocation = Allocation.createFromBitmap(drawingData.renderScript(), renderscriptData.inputBitmap())
        outputAllocation = Allocation.createFromBitmap(drawingData.renderScript(), renderscriptData.outputBitmap())
        processor.setOutputAllocation(outputAllocation)
        processor.setInputAllocation(inputAllocation)

        val ambientLightData = renderscriptData.ambientLight()
        // When ambientLight() is null, all three setters are skipped; otherwise z, y and x are set
        // in that order.
        ambientLightData?.let { processor.setAmbientZ(it.z()) }
        ambientLightData?.let { processor.setAmbientY(it.y()) }
        ambientLightData?.let { processor.setAmbientX(it.x()) }

        val diffuserLightData = renderscriptData.diffuserLight()
        diffuserLightData?.let { processor.setDiffuserZ(it.z()) }
        diffuserLightData?.let { processor.setDiffuserY(it.y()) }
        diffuserLightData?.let { processor.setDiffuserX(it.x()) }

        processor.setStrength(renderscriptData.strength())
    }

    override fun destroy() {
        inputAllocation?.destroy()
        outputAllocation?.destroy()
    }
}
