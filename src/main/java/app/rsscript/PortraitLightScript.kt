package app.rsscript

import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import app.script.AllocationPixels
import kotlin.math.roundToInt

/**
 * What the two portrait kernels share: the effect is the portrait mask (setOutputAllocation) coloured
 * by the gradient (setInputAllocation), from the ambient colour at the top-left to the diffuser colour
 * at the bottom-right when no gradient is set, with alpha mask alpha x strength. The colours are
 * 0..1 per channel.
 */
abstract class PortraitLightScript(renderScript: RenderScript) {

    private var gradient: Allocation? = null
    private var effectMask: Allocation? = null
    private val ambient = FloatArray(3)
    private val diffuser = FloatArray(3)
    protected var strength = 1f
        private set

    fun setInputAllocation(allocation: Allocation?) {
        gradient = allocation
    }

    fun setOutputAllocation(allocation: Allocation?) {
        effectMask = allocation
    }

    fun setAmbientX(value: Float) {
        ambient[0] = value
    }

    fun setAmbientY(value: Float) {
        ambient[1] = value
    }

    fun setAmbientZ(value: Float) {
        ambient[2] = value
    }

    fun setDiffuserX(value: Float) {
        diffuser[0] = value
    }

    fun setDiffuserY(value: Float) {
        diffuser[1] = value
    }

    fun setDiffuserZ(value: Float) {
        diffuser[2] = value
    }

    fun setStrength(value: Float) {
        strength = value
    }

    /** Composes the subject (input) and the effect into output. */
    fun process(input: Allocation, output: Allocation) {
        val subject = AllocationPixels(input)
        val result = AllocationPixels(output)
        val colors = gradient?.let { AllocationPixels(it) }
        val mask = effectMask?.let { AllocationPixels(it) }
        val width = result.width
        val height = result.height
        val maskAlpha = FloatArray(width * height) { i ->
            (mask?.get(i % width, i / width)?.let { Color.alpha(it) } ?: 0) / 255f
        }
        val effectAlpha = effectAlpha(maskAlpha, width, height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val i = y * width + x
                val color = colors?.get(x, y) ?: gradientColor((x + y).toFloat() / (width + height))
                val alpha = (effectAlpha[i] * strength).coerceIn(0f, 1f)
                result.pixels[i] = compose(subject[x, y], color, alpha)
            }
        }
        result.store()
    }

    /** The effect's coverage per pixel, before strength, from the mask alpha. */
    protected abstract fun effectAlpha(maskAlpha: FloatArray, width: Int, height: Int): FloatArray

    /** One output pixel from the subject pixel and the effect colour with its coverage. */
    protected abstract fun compose(subject: Int, effect: Int, effectAlpha: Float): Int

    private fun gradientColor(position: Float): Int {
        fun channel(i: Int) = ((ambient[i] + (diffuser[i] - ambient[i]) * position) * 255f).roundToInt().coerceIn(0, 255)
        return Color.rgb(channel(0), channel(1), channel(2))
    }

    fun destroy() {
        gradient = null
        effectMask = null
    }
}
