/*
 * Builds a BitmapPainter and then sets its filter quality, since the painter's constructor takes
 * no filter parameter; the defaults match the painter's own, drawing the whole image with low
 * filtering.
 */
package graphics.painter

import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

object BitmapPainterFactory {
    fun create(
        image: ImageBitmap,
        srcOffset: IntOffset = IntOffset.Zero,
        srcSize: IntSize = IntSize(image.width, image.height),
        filterQuality: FilterQuality = FilterQuality.Low
    ): BitmapPainter {
        val bm = BitmapPainter(
            srcOffset = srcOffset,
            image = image,
            srcSize = srcSize
        )

        bm.setFilterQuality(filterQuality)

        return bm
    }
}
