/*
 * Builds the watermark overlay and works out output sizes, and passes filtering on to a
 * FilterProcessor. createWatermarkBitmap decodes the raw watermark resource and scales it to a
 * fraction of the given width while keeping its aspect ratio. addWatermark wraps that bitmap in an
 * ImageView pinned to the bottom-right of a RelativeLayout that the caller supplies. getOutputSize
 * caps the longer side of a bitmap at 2048 when the device allows more.
 */
package app.watermark

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyvolix.cyretor.R
import app.util.DeviceUtils

/**
 * Creates watermark bitmap, places it as an ImageView overlay in the given RelativeLayout,
 * and handles GPUImage filter application. Caller provides the RelativeLayout container.
 */
class WatermarkOverlay(private val application: Application) {

    private val filterProcessor = FilterProcessor(application)

    /** Create the watermark bitmap scaled relative to image dimensions. */
    private fun createWatermarkBitmap(newWidth: Int, newHeight: Int): Bitmap {
        val original = application.resources.openRawResource(R.raw.color_splash_watermark).use { inputStream ->
            BitmapFactory.decodeStream(inputStream)
        }
        val ratio = original.width.toFloat() / original.height.toFloat()
        // Outputs more than twice as wide as they are tall get a 15% watermark instead of 20%. For
        // example, width 2048 and height 800 give a width of 307 px.
        val factor = if (newWidth > newHeight * 2) 0.15f else 0.2f
        val targetWidth = (newWidth * factor).toInt()
        // Height comes from the target width and the source ratio, so the watermark keeps its
        // proportions.
        val targetHeight = (newWidth * factor / ratio).toInt()
        return Bitmap.createScaledBitmap(original, targetWidth, targetHeight, true)
    }

    /**
     * Add watermark ImageView into the given RelativeLayout.
     * @param containerLayout The RelativeLayout to add the watermark to (required — no default)
     */
    fun addWatermark(newWidth: Int, newHeight: Int, containerLayout: RelativeLayout, activity: Activity?) {
        val watermarkBitmap = createWatermarkBitmap(newWidth, newHeight)

        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setImageBitmap(watermarkBitmap)
        containerLayout.addView(imageView)

        // addView gives the view default RelativeLayout.LayoutParams, so this cast and these rules
        // work only after the view has been added.
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.setMargins(0, 0, 20, 20)
        layoutParams.width = watermarkBitmap.width + 10
        layoutParams.height = watermarkBitmap.height + 10

        Log.d("savestart", "watermark")
    }

    fun applyFilter(context: Context, bitmap: Bitmap): Bitmap {
        return filterProcessor.applyFilter(context, bitmap)
    }

    fun getOutputSize(editedBitmap: Bitmap): Point {
        val utils = DeviceUtils
        val newWidth: Int
        val newHeight: Int
        // When both device maxima exceed 2048, the longer side becomes 2048 and the other side is
        // scaled with integer division. For example, 4000x3000 becomes 2048x1536.
        if (utils.getMaxWidth() > 2048 && utils.getMaxHeight() > 2048) {
            if (editedBitmap.width > editedBitmap.height) {
                newHeight = 2048 * editedBitmap.height / editedBitmap.width
                newWidth = 2048
            } else if (editedBitmap.height > editedBitmap.width) {
                newHeight = 2048
                newWidth = 2048 * editedBitmap.width / editedBitmap.height
            } else {
                newHeight = 2048
                newWidth = 2048
            }
        } else {
            // Otherwise the bitmap keeps its own size, even above 2048.
            newHeight = editedBitmap.height
            newWidth = editedBitmap.width
        }
        return Point(newWidth, newHeight)
    }
}
