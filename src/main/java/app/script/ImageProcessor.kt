package app.script

import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import kotlin.math.roundToInt

/**
 * The spiral blend kernel (renderer type 1): the background with the back layer around the person
 * and the front layer over all, both layers tinted by red, green and blue (0..1).
 */
class ImageProcessor(renderScript: RenderScript) {

    private var mask: Allocation? = null
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null
    private var red = 1f
    private var green = 1f
    private var blue = 1f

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

    fun setRed(value: Float) {
        red = value
    }

    fun setGreen(value: Float) {
        green = value
    }

    fun setBlue(value: Float) {
        blue = value
    }

    fun process(input: Allocation, output: Allocation) {
        composeSpiral(input, output, mask, inputAllocation, outputAllocation) {
            Color.argb(
                Color.alpha(it),
                (Color.red(it) * red).roundToInt().coerceIn(0, 255),
                (Color.green(it) * green).roundToInt().coerceIn(0, 255),
                (Color.blue(it) * blue).roundToInt().coerceIn(0, 255)
            )
        }
    }

    fun destroy() {
        mask = null
        inputAllocation = null
        outputAllocation = null
    }
}
