package app.script

import android.graphics.Bitmap
import android.graphics.Color
import android.renderscript.Allocation
import kotlin.math.roundToInt

/**
 * The pixels of one bitmap allocation: read through copyTo and written back through copyFrom, so the
 * kernels below compute on the CPU. Pixels outside the allocation read as transparent.
 */
internal class AllocationPixels(private val allocation: Allocation) {
    val width: Int = allocation.type.x
    val height: Int = allocation.type.y
    val pixels = IntArray(width * height)

    init {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        allocation.copyTo(bitmap)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        bitmap.recycle()
    }

    operator fun get(x: Int, y: Int): Int =
        if (x < width && y < height) pixels[y * width + x] else Color.TRANSPARENT

    fun store() {
        allocation.copyFrom(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888))
    }
}

/** Luminance of a pixel, 0..1. */
internal fun luminance(pixel: Int): Float =
    (0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel)) / 255f

/** How much a gray mask keeps at a pixel: white and opaque keeps all, black or transparent none. */
internal fun maskValue(pixel: Int): Float = luminance(pixel) * Color.alpha(pixel) / 255f

/** The colour of source, with the given coverage 0..1, drawn over destination (both unpremultiplied). */
internal fun over(destination: Int, source: Int, sourceAlpha: Float): Int {
    val destinationAlpha = Color.alpha(destination) / 255f
    val alpha = sourceAlpha + destinationAlpha * (1f - sourceAlpha)
    if (alpha <= 0f) return Color.TRANSPARENT
    fun channel(s: Int, d: Int) =
        ((s * sourceAlpha + d * destinationAlpha * (1f - sourceAlpha)) / alpha).roundToInt().coerceIn(0, 255)
    return Color.argb(
        (alpha * 255f).roundToInt(),
        channel(Color.red(source), Color.red(destination)),
        channel(Color.green(source), Color.green(destination)),
        channel(Color.blue(source), Color.blue(destination))
    )
}

/**
 * The spiral composite of ImageProcessor and ScriptConvolveHelper: out is the background (input),
 * the back layer drawn where the person mask is not, and the front layer drawn over everything.
 * Each layer pixel passes through colorize first.
 */
internal fun composeSpiral(
    input: Allocation,
    output: Allocation,
    mask: Allocation?,
    frontLayer: Allocation?,
    backLayer: Allocation?,
    colorize: (Int) -> Int
) {
    val background = AllocationPixels(input)
    val result = AllocationPixels(output)
    val person = mask?.let { AllocationPixels(it) }
    val front = frontLayer?.let { AllocationPixels(it) }
    val back = backLayer?.let { AllocationPixels(it) }
    for (y in 0 until result.height) {
        for (x in 0 until result.width) {
            var pixel = background[x, y]
            back?.get(x, y)?.let {
                val cover = 1f - (person?.let { m -> maskValue(m[x, y]) } ?: 0f)
                pixel = over(pixel, colorize(it), Color.alpha(it) / 255f * cover)
            }
            front?.get(x, y)?.let { pixel = over(pixel, colorize(it), Color.alpha(it) / 255f) }
            result.pixels[y * result.width + x] = pixel
        }
    }
    result.store()
}
