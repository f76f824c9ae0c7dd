package imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF

/**
 * Bitmap sizing for the eraser: fitting an image into its view, resizing it, and the brush circle.
 */
object BitmapUtils {
    /**
     * The largest size with the image's aspect that fits maxWidth x maxHeight: x is the width, y the height.
     */
    fun calculateFit(width: Float, height: Float, maxWidth: Float, maxHeight: Float): PointF {
        val scale = Math.min(maxWidth / width, maxHeight / height)
        return PointF(width * scale, height * scale)
    }

    fun resizeBitmap(bitmap: Bitmap, width: Float, height: Float): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width.toInt()), Math.max(1, height.toInt()), true)
    }

    /**
     * A transparent width x height bitmap with a stroked circle of the radius at its centre.
     */
    fun createCircleBitmap(radius: Float, width: Int, height: Int, strokeWidth: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = Color.WHITE
        Canvas(bitmap).drawCircle(width / 2f, height / 2f, radius, paint)
        return bitmap
    }
}
