package app.dalbemex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.renderscript.RenderScript
import app.portrait.ContentCounters
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Bitmap helpers of the effect screens: scaling, fitting, layering, blurring and finding the
 * visible content. They work on the pixels directly; the RenderScript context some callers hand
 * in is not needed for that.
 */
object BitmapEffects {

    /**
     * The main image with the second image drawn over it, stretched to the main image's size.
     */
    fun combine(mainImage: Bitmap, overlay: Bitmap): Bitmap {
        val result = mainImage.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(overlay, null, Rect(0, 0, result.width, result.height), null)
        return result
    }

    fun applyEffect(bitmap: Bitmap, width: Int, height: Int): Bitmap = scaleTo(bitmap, width, height)

    fun resizeBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap = scaleTo(bitmap, width, height)

    fun resize(renderScript: RenderScript?, bitmap: Bitmap, width: Float, height: Float): Bitmap? =
        scaleTo(bitmap, width.roundToInt(), height.roundToInt())

    fun resizeWithRenderScript(renderScript: RenderScript?, bitmap: Bitmap, height: Float, width: Float): Bitmap =
        scaleTo(bitmap, width.roundToInt(), height.roundToInt())

    fun scaleBitmap(bitmap: Bitmap, height: Double, width: Double): Bitmap =
        scaleTo(bitmap, width.roundToInt(), height.roundToInt())

    /**
     * The bitmap scaled to the given size (used with the size computeOffset gives).
     */
    fun offsetBitmap(bitmap: Bitmap, width: Double, height: Double): Bitmap =
        scaleTo(bitmap, width.roundToInt(), height.roundToInt())

    fun scaleTo(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, max(1, width), max(1, height), true)

    /**
     * The height that keeps height:width when the width becomes targetWidth.
     */
    fun computeProportionalSize(height: Float, width: Float, targetWidth: Float): Float =
        height * targetWidth / width

    /**
     * The size (x = width, y = height) of a height x width picture scaled to fit inside the
     * background, aspect kept.
     */
    fun computeOffset(height: Float, width: Float, backgroundWidth: Float, backgroundHeight: Float): PointF {
        val scale = min(backgroundWidth / width, backgroundHeight / height)
        return PointF(width * scale, height * scale)
    }

    /**
     * The size (x = width, y = height) of a height x width picture scaled to fit inside
     * requiredWidth x requiredHeight, aspect kept.
     */
    fun computeScaledSize(height: Int, width: Int, requiredWidth: Int, requiredHeight: Int): Point {
        val scale = min(requiredWidth.toFloat() / width, requiredHeight.toFloat() / height)
        return Point((width * scale).roundToInt(), (height * scale).roundToInt())
    }

    /**
     * The bounds of the pixels that are not fully transparent (all zero when there are none).
     */
    fun findContentBounds(bitmap: Bitmap): ContentCounters {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var startX = width
        var startY = height
        var endX = -1
        var endY = -1
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (pixels[y * width + x] ushr 24 != 0) {
                    startX = min(startX, x)
                    startY = min(startY, y)
                    endX = max(endX, x)
                    endY = max(endY, y)
                }
            }
        }
        val counters = ContentCounters()
        if (endX >= 0) {
            counters.startX = startX
            counters.startY = startY
            counters.endX = endX
            counters.endY = endY
        }
        return counters
    }

    /**
     * A box blur of the given radius in pixels over all four channels.
     */
    fun blurBitmap(bitmap: Bitmap, radius: Float, renderScript: RenderScript?): Bitmap {
        val r = max(1, radius.roundToInt())
        val width = bitmap.width
        val height = bitmap.height
        val source = IntArray(width * height)
        bitmap.getPixels(source, 0, width, 0, 0, width, height)
        val horizontal = boxPass(source, width, height, r, 1, width)
        val vertical = boxPass(horizontal, height, width, r, width, 1)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(vertical, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * Averages each line of length `length` (step `step`; lines `lineStep` apart) over 2r+1
     * pixels.
     */
    private fun boxPass(pixels: IntArray, length: Int, lines: Int, r: Int, step: Int, lineStep: Int): IntArray {
        val out = IntArray(pixels.size)
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until length) {
                var a = 0; var red = 0; var green = 0; var blue = 0
                val from = max(0, i - r)
                val to = min(length - 1, i + r)
                for (j in from..to) {
                    val p = pixels[base + j * step]
                    a += p ushr 24; red += (p shr 16) and 0xFF; green += (p shr 8) and 0xFF; blue += p and 0xFF
                }
                val n = to - from + 1
                out[base + i * step] = ((a / n) shl 24) or ((red / n) shl 16) or ((green / n) shl 8) or (blue / n)
            }
        }
        return out
    }
}
