package app.rs

import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import app.script.AllocationPixels
import app.script.maskValue
import kotlin.math.roundToInt

/**
 * The eraser's live kernel: draws the image (set by setSourceAllocation) into output, which holds the
 * mask on entry, with the parts the mask has erased shaded red; kept parts stay as they are.
 */
class RsRedrawer(renderScript: RenderScript) {

    private var source: Allocation? = null

    fun setSourceAllocation(allocation: Allocation?) {
        source = allocation
    }

    fun redraw(input: Allocation?, output: Allocation) {
        val mask = AllocationPixels(output)
        val image = AllocationPixels(source ?: output)
        for (y in 0 until mask.height) {
            for (x in 0 until mask.width) {
                val pixel = image[x, y]
                val erased = ERASED_SHADE * (1f - maskValue(mask[x, y]))
                fun channel(value: Int, target: Int) = (value + (target - value) * erased).roundToInt()
                mask.pixels[y * mask.width + x] = Color.argb(
                    Color.alpha(pixel),
                    channel(Color.red(pixel), 255),
                    channel(Color.green(pixel), 0),
                    channel(Color.blue(pixel), 0)
                )
            }
        }
        mask.store()
    }

    fun destroy() {
        source = null
    }

    private companion object {
        /** How far an erased pixel moves towards red. */
        const val ERASED_SHADE = 0.5f
    }
}
