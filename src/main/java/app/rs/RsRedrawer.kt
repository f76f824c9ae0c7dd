package app.rs

import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import app.script.AllocationPixels
import app.script.maskValue
import kotlin.math.roundToInt

/**
 * The eraser's live kernel: redraws the image held in out in place, with the parts the mask (set by
 * setSourceAllocation) has erased shaded red; kept parts stay as they are.
 */
class RsRedrawer(renderScript: RenderScript) {

    private var source: Allocation? = null

    fun setSourceAllocation(allocation: Allocation?) {
        source = allocation
    }

    fun redraw(input: Allocation?, output: Allocation) {
        val image = AllocationPixels(output)
        val keep = source?.let { AllocationPixels(it) }
        for (y in 0 until image.height) {
            for (x in 0 until image.width) {
                val pixel = image[x, y]
                val erased = ERASED_SHADE * (1f - (keep?.let { maskValue(it[x, y]) } ?: 1f))
                fun channel(value: Int, target: Int) = (value + (target - value) * erased).roundToInt()
                image.pixels[y * image.width + x] = Color.argb(
                    Color.alpha(pixel),
                    channel(Color.red(pixel), 255),
                    channel(Color.green(pixel), 0),
                    channel(Color.blue(pixel), 0)
                )
            }
        }
        image.store()
    }

    fun destroy() {
        source = null
    }

    private companion object {
        /** How far an erased pixel moves towards red. */
        const val ERASED_SHADE = 0.5f
    }
}
