/*
 * Drives a blur script. applyColor builds a new input/output allocation pair from the request's
 * bitmaps, binds it to the script and loads light and strength values. observeBitmap runs the
 * script over drawingData's allocations, copies the result into drawingData's output bitmap and
 * posts that bitmap to LiveData on the main thread. destroy frees only the pair made in
 * applyColor.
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
import app.rsscript.BlurScript

class FrontImageRenderer(
    private val drawingData: RsDrawingData,
    private val processor: BlurScript
): SpiralRenderer {

    /**
     * Needed because LiveData.setValue may only be called on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null

    override fun observeBitmap(renderscriptOutputBitmap: MutableLiveData<Bitmap>) {
        processor.process(drawingData.inputAllocation(), drawingData.outputAllocation())
        // The post follows the copy, so observers receive the already filled bitmap.
        drawingData.outputAllocation().copyTo(drawingData.outputBitmap())
        mainHandler.post {
            renderscriptOutputBitmap.setValue(drawingData.outputBitmap())
        }
    }

    override fun applyColor(renderscriptData: RenderRequest) {
        // These fields are replaced on every call; the previous pair is destroyed first.
        inputAllocation?.destroy()
        outputAllocation?.destroy()
        inputAllocation = Allocation.createFromBitmap(drawingData.renderScript(), renderscriptData.inputBitmap())
        outputAllocation = Allocation.createFromBitmap(drawingData.renderScript(), renderscriptData.outputBitmap())

        processor.setOutputAllocation(outputAllocation)
        processor.setInputAllocation(inputAllocation)

        // Each line calls ambientLight() or diffuserLight() anew, and a null result skips that
        // setter, while strength is set on every call.
        renderscriptData.ambientLight()?.let { processor.setAmbientZ(it.z()) }
        renderscriptData.ambientLight()?.let { processor.setAmbientY(it.y()) }
        renderscriptData.ambientLight()?.let { processor.setAmbientX(it.x()) }
        renderscriptData.diffuserLight()?.let { processor.setDiffuserZ(it.z()) }
        renderscriptData.diffuserLight()?.let { processor.setDiffuserY(it.y()) }
        renderscriptData.diffuserLight()?.let { processor.setDiffuserX(it.x()) }
        renderscriptData.let { processor.setStrength(it.strength()) }
    }

    override fun destroy() {
        inputAllocation?.destroy()
        outputAllocation?.destroy()
    }
}
