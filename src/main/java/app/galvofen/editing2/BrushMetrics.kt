/*
 * Works out screen geometry for a square zoom area of side density × zoomBase that sits in the
 * top-left or bottom-left corner of the canvas. It also scales a texture into a square and hands
 * bitmaps to a background save. zoomBase (changed by updateZoomBase) and canvasHeight (set by
 * setCanvasHeight) are shared state, so offsetY and isInBottomBound give meaningful results only
 * after setCanvasHeight has been called. Density is read again from the application context on
 * every access.
 */
package app.galvofen.editing2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import app.background.runInBackground
import com.cyvolix.cyretor.GalvoFenApplication

class BrushMetrics {
    var baseHeight = 0
        private set
    var baseWidth = 0
        private set
    private var canvasHeight = 0

    private var context: Context? = null
    var maxOffset = 0
        private set
    var minOffset = 0
        private set
    /**
     * Zoom square side in dp; multiplied by density it gives pixels, and updateZoomBase never lets
     * it go below 100.
     */
    private var zoomBase = 125f

    init {
        try {
            context = GalvoFenApplication.getAppContext()!!
        } catch (e: Exception) {
            // Context stays null when the application context is unavailable.
        }
    }

    val offsetY: Int
        get() {
            val density = density
            // Canvas height minus (zoomBase − 1) dp in pixels; e.g. density 2, zoomBase 125,
            // canvasHeight 1000 gives 1000 − 248 = 752.
            return canvasHeight - (density * zoomBase - density).toInt()
        }

    /**
     * Checks the bottom-left square, widened by half the brush; e.g. density 2, zoomBase 125,
     * brush 40 gives x ≤ 270 and, with canvasHeight 1000, y > 730.
     */
    fun isInBottomBound(x: Float, y: Float, brushSize: Float): Boolean {
        val halfBrush: Float = brushSize * 1f / 2
        val inX = x <= density * zoomBase + halfBrush
        val inY = y > canvasHeight - (density * zoomBase + halfBrush)
        return inX && inY

    }

    /**
     * Top-left counterpart of isInBottomBound, with the same widened limit used for both x and y.
     */
    fun isInTopBound(x: Float, y: Float, brushSize: Float): Boolean {
        val brushSize1 = brushSize * 1f/ 2
        val inX = x <= density * zoomBase + brushSize1
        val inY = y < density * zoomBase + brushSize1
        return inX && inY
    }

    /**
     * Brush size converted to dp plus a 20 dp margin, floored at 100; e.g. a 300 px brush at
     * density 2 gives 170, while a 100 px brush gives 70, which is raised to 100.
     */
    fun updateZoomBase(brushSize: Float): Float {
        zoomBase = brushSize / density + 20
        if (zoomBase < 100) {
            zoomBase = 100f
        }
        return zoomBase
    }


    val density: Float
        get() {
            // Without a context the scale is 1, as on a baseline-density screen.
            val context1 = context ?: return 1f
            val fDensity = context1.getResources().displayMetrics.density;
            println("fDensity:${fDensity}")
            // Densities below 1 are raised to 1, so pixel sizes are never smaller than their dp
            // values.
            return if (fDensity < 1f) 1f else fDensity
        }

    fun mapToImagePoint(x: Float, y: Float, zoomScale: Float, imageTranslation: PointF): PointF {
        val dx = x - imageTranslation.x
        val dy = y - imageTranslation.y
        val scale = zoomScale.toDouble()
        val density = density
        // Each coordinate is the centre of the zoom square (zoomBase / 2 dp in pixels) plus the
        // negated offset from imageTranslation, divided and then multiplied by zoomScale.
        return PointF(
            zoomBase / 2f * density + -(dx / scale).toFloat() * zoomScale,
            zoomBase / 2f * density + -(dy / scale).toFloat() * zoomScale
        )
    }

    /**
     * Output is a newWidth square; the texture is scaled to fill the width and centred vertically.
     * E.g. 200×100 into 100 gives fScale 0.5, a scaled height of 50 and a 25 px downward shift.
     */
    fun createScaledTexture(newWidth: Int, texture: Bitmap): Bitmap {
        val width = texture.width.toFloat()
        val height = texture.height.toFloat()
        val dstBitmap = Bitmap.createBitmap(
            newWidth,
            newWidth,
            texture.config
        )
        val canvas = Canvas(dstBitmap)
        val fScale = newWidth.toFloat() / width
        val matrix = Matrix()
        matrix.postTranslate(0f, (newWidth - fScale * height) / 2f)
        // preScale runs before the translation, so the shift is in output pixels.
        matrix.preScale(fScale, fScale)
        val paint = Paint()
        paint.isFilterBitmap = true // Enable bilinear filtering for smoother texture image.
        canvas.drawBitmap(
            texture,
            matrix,
            paint
        ) // Render the texture image into the output bitmap.
        return dstBitmap
    }

    fun initLayout(displayHeight: Float) {
        // Both offsets are in pixels: minOffset is 30 dp above the display bottom and maxOffset is
        // 80 dp.
        minOffset = (displayHeight - density * 30f).toInt()
        maxOffset = (density * 80f).toInt()
        baseWidth = 160
        baseHeight = 160
    }

    fun submitSaveTask(imagePath: String?, resizedBitmap: Bitmap?, displayedBitmap: Bitmap?, recolorBitmap: Bitmap?) {
        // The save is queued only when all four arguments are non-null; otherwise nothing happens.
        if (resizedBitmap != null && imagePath != null && displayedBitmap != null && recolorBitmap != null) {
            runInBackground(
                SaveBitmapsTask(
                    imagePath,
                    resizedBitmap,
                    displayedBitmap,
                    recolorBitmap
                )
            )
        }
    }

    fun setCanvasHeight(canvasHeight: Int) {
        this.canvasHeight = canvasHeight
    }

    companion object
}
