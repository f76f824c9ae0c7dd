package app.script

import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import kotlin.math.roundToInt

/**
 * The spiral kernel of the other renderer types: the same composite as ImageProcessor. Once the three
 * colours are set, each layer pixel is recoloured by its luminance: 0 to the start colour, 0.5 to the
 * mid colour, 1 to the end colour. Without them the layers pass as they are.
 */
class ScriptConvolveHelper(renderScript: RenderScript) {

    private var mask: Allocation? = null
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null
    private var startColor: Int? = null
    private var midColor: Int? = null
    private var endColor: Int? = null

    fun setMask(allocation: Allocation?) {
        mask = allocation
    }

    /** The front layer. */
    fun setInputAllocation(allocation: Allocation?) {
        inputAllocation = allocation
    }

    /** The back layer. */
    fun setOutputAllocation(allocation: Allocation?) {
        outputAllocation = allocation
    }

    fun setStartColor(color: Int) {
        startColor = color
    }

    fun setMidColor(color: Int) {
        midColor = color
    }

    fun setEndColor(color: Int) {
        endColor = color
    }

    fun process(input: Allocation, output: Allocation) {
        composeSpiral(input, output, mask, inputAllocation, outputAllocation) { pixel ->
            val start = startColor
            val mid = midColor
            val end = endColor
            if (start == null || mid == null || end == null) {
                pixel
            } else {
                val level = luminance(pixel)
                val color = if (level < 0.5f) mix(start, mid, level * 2f) else mix(mid, end, level * 2f - 1f)
                Color.argb(Color.alpha(pixel), Color.red(color), Color.green(color), Color.blue(color))
            }
        }
    }

    private fun mix(from: Int, to: Int, amount: Float): Int {
        fun channel(a: Int, b: Int) = (a + (b - a) * amount).roundToInt()
        return Color.rgb(
            channel(Color.red(from), Color.red(to)),
            channel(Color.green(from), Color.green(to)),
            channel(Color.blue(from), Color.blue(to))
        )
    }

    fun destroy() {
        mask = null
        inputAllocation = null
        outputAllocation = null
    }
}
