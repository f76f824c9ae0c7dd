package app.script

import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import kotlin.math.roundToInt

/**
 * The eraser's cut-out kernel (shown while compare is held): the image where the mask set by
 * setInput is white, black where it is black.
 */
class RsScriptCache(renderScript: RenderScript) {

    private var mask: Allocation? = null

    fun setInput(allocation: Allocation?) {
        mask = allocation
    }

    fun render(input: Allocation, output: Allocation) {
        val image = AllocationPixels(input)
        val result = AllocationPixels(output)
        val keep = mask?.let { AllocationPixels(it) }
        for (y in 0 until result.height) {
            for (x in 0 until result.width) {
                val pixel = image[x, y]
                val amount = keep?.let { maskValue(it[x, y]) } ?: 1f
                result.pixels[y * result.width + x] = Color.argb(
                    Color.alpha(pixel),
                    (Color.red(pixel) * amount).roundToInt(),
                    (Color.green(pixel) * amount).roundToInt(),
                    (Color.blue(pixel) * amount).roundToInt()
                )
            }
        }
        result.store()
    }

    fun destroy() {
        mask = null
    }
}
