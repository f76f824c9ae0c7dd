package app.rsscript

import android.renderscript.RenderScript
import app.script.over

/**
 * Portrait effect in front of the subject (inverted): the effect, widened by a glow (its mask alpha
 * blurred), over the subject.
 */
class BlurScript(renderScript: RenderScript) : PortraitLightScript(renderScript) {

    override fun effectAlpha(maskAlpha: FloatArray, width: Int, height: Int): FloatArray {
        val radius = maxOf(1, width / GLOW_FRACTION)
        val glow = boxBlur(boxBlur(maskAlpha, width, height, radius, 1, width), height, width, radius, width, 1)
        return FloatArray(maskAlpha.size) { maxOf(maskAlpha[it], glow[it]) }
    }

    override fun compose(subject: Int, effect: Int, effectAlpha: Float): Int = over(subject, effect, effectAlpha)

    /**
     * Box blur along one axis: lines of `length` values, `step` apart inside a line and `lineStep`
     * apart between lines.
     */
    private fun boxBlur(values: FloatArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int): FloatArray {
        val blurred = FloatArray(values.size)
        for (line in 0 until lines) {
            val start = line * lineStep
            for (i in 0 until length) {
                var sum = 0f
                for (k in maxOf(0, i - radius)..minOf(length - 1, i + radius)) {
                    sum += values[start + k * step]
                }
                blurred[start + i * step] = sum / (2 * radius + 1)
            }
        }
        return blurred
    }

    private companion object {
        /** The glow reaches one 64th of the width. */
        const val GLOW_FRACTION = 64
    }
}
