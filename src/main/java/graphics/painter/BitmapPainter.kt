/*
 * Draws a rectangle of an ImageBitmap as a Compose Painter, stretched to the current draw size.
 * The source rectangle is validated once at construction, and its size becomes the intrinsic size.
 * Alpha and the color filter arrive through Painter's apply hooks and are stored for onDraw, while
 * filter quality is set afterwards through setFilterQuality.
 */
package graphics.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

class BitmapPainter(
    private val image: ImageBitmap,
    private val srcOffset: IntOffset = IntOffset.Zero,
    private val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {

    private var filterQuality: FilterQuality = FilterQuality.Low

    /**
     * Initialized through checkSrcBounds, so constructing with an invalid region fails at once
     * with IllegalArgumentException.
     */
    private val packedSize = checkSrcBounds(srcOffset, srcSize)

    private var alpha: Float = 1.0f

    private var colorFilter: ColorFilter? = null

    /**
     * Example: for a 100x50 image, offset (80, 0) with size (30, 50) fails because 80 + 30 exceeds
     * 100, while size (20, 50) passes.
     */
    private fun checkSrcBounds(srcOffset: IntOffset, srcSize: IntSize): IntSize {
        // Offset and size must be non-negative, and offset plus size may not exceed the whole
        // image in either dimension.
        require(
            srcOffset.x >= 0 &&
                    srcOffset.y >= 0 &&
                    srcSize.width >= 0 &&
                    srcSize.height >= 0 &&
                    srcOffset.x + srcSize.width <= image.width &&
                    srcOffset.y + srcSize.height <= image.height
        )
        return srcSize
    }

    /**
     * Returning true tells Painter that this class applies alpha itself in onDraw, rather than
     * through a layer.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    /**
     * @suppress
     */
    override fun equals(other: Any?): Boolean {
        // Alpha and colorFilter are left out of both equality and the hash, so the two stay
        // consistent.
        if (this === other) return true
        if (other !is BitmapPainter) return false

        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false
        if (filterQuality != other.filterQuality) return false

        return true
    }

    /**
     * Size of the drawn source region of the ImageBitmap in pixels.
     */
    override val intrinsicSize: Size
        get() = Size(
            width = packedSize.width.toFloat(),
            height = packedSize.height.toFloat()
        )

    /**
     * @suppress
     */
    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    /**
     * @suppress
     */
    override fun DrawScope.onDraw() {
        // The whole source region is scaled into a destination of the draw size rounded to whole
        // pixels; for example, 99.6 x 40.4 becomes 100 x 40.
        drawImage(
            image = image,
            srcOffset = srcOffset,
            srcSize = srcSize,
            dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()),
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality
        )
    }

    /**
     * @param filterQuality: Sampling algorithm applied to a bitmap when it is scaled and drawn into the destination.
     */
    fun setFilterQuality(filterQuality: FilterQuality) {
        this.filterQuality = filterQuality
    }

    /**
     * String representation for logging and debugging purposes.
     */
    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=$srcOffset, srcSize=$srcSize, " +
                "filterQuality=$filterQuality)"
    }
}
