package app.renderscript

import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.RenderScript
import androidx.core.graphics.ColorUtils
import app.script.AllocationPixels
import app.script.luminance
import kotlin.math.roundToInt

/**
 * The recolour kernel. out arrives filled with the target colour; it receives the photo in that
 * colour. Mode 0 multiplies the photo's luminance by the colour (white gives the gray photo); mode 1
 * replaces the hue and saturation with the colour's and keeps the pixel's lightness, so white and
 * black stay.
 */
class RecolorScript(renderScript: RenderScript) {

    private var mode = 0

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun process(input: Allocation, output: Allocation) {
        val photo = AllocationPixels(input)
        val result = AllocationPixels(output)
        val colorHsl = FloatArray(3)
        val pixelHsl = FloatArray(3)
        for (y in 0 until result.height) {
            for (x in 0 until result.width) {
                val pixel = photo[x, y]
                val color = result[x, y]
                val recolored = if (mode == 1) {
                    ColorUtils.colorToHSL(color, colorHsl)
                    ColorUtils.colorToHSL(pixel, pixelHsl)
                    ColorUtils.HSLToColor(floatArrayOf(colorHsl[0], colorHsl[1], pixelHsl[2]))
                } else {
                    val level = luminance(pixel)
                    Color.rgb(
                        (Color.red(color) * level).roundToInt(),
                        (Color.green(color) * level).roundToInt(),
                        (Color.blue(color) * level).roundToInt()
                    )
                }
                result.pixels[y * result.width + x] = ColorUtils.setAlphaComponent(recolored, Color.alpha(pixel))
            }
        }
        result.store()
    }

    fun destroy() {
    }
}
