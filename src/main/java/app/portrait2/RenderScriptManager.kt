/*
 * Wraps a background bitmap and an output bitmap in RenderScript allocations. It builds blur and
 * merge scripts plus one RsDrawingData over both allocations, and returns a renderer for each
 * requested type.
 */
package app.portrait2

import android.renderscript.Allocation
import app.render.RsDrawingData
import app.render.RsManagerData
import app.rsscript.BlurScript
import app.rsscript.MergeScript
import app.spiral.SpiralFactory
import app.spiral.SpiralRenderer

class RenderScriptManager(rsManagerData: RsManagerData) : SpiralFactory {

    private val backgroundAllocation: Allocation =
        Allocation.createFromBitmap(
            rsManagerData.renderScript,
            rsManagerData.backgroundImage
        )
    private val outputAllocation: Allocation =
        Allocation.createFromBitmap(
            rsManagerData.renderScript,
            rsManagerData.outputBitmap
        )
    private val blurScript = BlurScript(rsManagerData.renderScript)
    private val mergeScript = MergeScript(rsManagerData.renderScript)
    private val compositor = RsDrawingData(
        rsManagerData.renderScript,
        outputAllocation,
        backgroundAllocation,
        rsManagerData.outputBitmap
    )

    // Type 0 draws onto the background image, any other type onto the foreground
    override fun getRenderer(type: Int): SpiralRenderer {
        return if (type == 0) {
            BackImageRenderer(compositor, mergeScript)
        } else {
            FrontImageRenderer(compositor, blurScript)
        }
    }

    /**
     * Destroys the allocations and both scripts that every renderer from getRenderer shares, so it
     * should be called only after those renderers are finished.
     */
    override fun release() {
        backgroundAllocation?.destroy()
        outputAllocation?.destroy()
        mergeScript.destroy()
        blurScript.destroy()
    }
}
