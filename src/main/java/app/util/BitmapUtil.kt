/*
 * Decodes, rotates and resizes Android bitmaps with stateless helpers in a companion object. The
 * two sampled decoders first read only the image bounds, pass them to calculateInSampleSize for a
 * power-of-two subsampling factor, then decode again at that factor. The path variant also reads
 * the EXIF orientation tag and rotates the result through exifToRotation. scaleToFit and
 * resizeBitmapKeepingAspectRatio resize an already decoded bitmap: the first through a fit-centre
 * matrix, the second by drawing onto a new canvas without ever enlarging the image.
 */
package app.util

import logging.Logger
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.media.ExifInterface
import android.util.Log
import java.io.IOException
import java.io.InputStream

class BitmapUtil {
  companion object{
    /**
     * Log tag for the path decoder's IO error; it is the fully qualified class name.
     */
    private val TAG = BitmapUtil::class.java.name

    /**
     * Maps only the three pure-rotation EXIF values to degrees. Normal, mirrored, transposed or
     * unknown orientations all yield 0, so those images are left unrotated.
     */
    private fun exifToRotation(exifOrientation: Int): Int {
      when (exifOrientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> {

          return 90
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {

          return 180
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> {

          return 270
        }
      }
      return 0
    }

    /**
     * Starts at 1 and doubles while both halved dimensions, divided by the current factor, still
     * reach the request, so the decode stays at least as large as requested on both axes. Example:
     * a 4000x3000 source with a 1000x750 request halves to 2000x1500; the loop passes at 1 and 2
     * and stops at 4 because 500 < 1000, giving 4 and a 1000x750 decode. An image already within
     * the request gets 1. The options must already hold outWidth and outHeight from a bounds-only
     * decode.
     */
    fun calculateInSampleSize(
      options: BitmapFactory.Options, reqWidth: Int,
      reqHeight: Int
    ): Int {
      // Raw height and width of image
      val height = options.outHeight
      val width = options.outWidth
      var inSampleSize = 1

      if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight &&
          halfWidth / inSampleSize >= reqWidth
        ) {
          inSampleSize *= 2
        }
      }
      return inSampleSize
    }

    /**
     * Decodes the resource with default options at full size, with no sampling or rotation.
     */
    fun decodeResource2(res: Resources?, resId: Int): Bitmap {
      return BitmapFactory.decodeResource(res, resId)
    }


    /**
     * Builds a uniform scale that fits the whole bitmap inside reqWidth x reqHeight while keeping
     * its aspect ratio, then renders the bitmap through that scale with filtering. For example,
     * 400x200 into 100x100 scales by 0.25 to 100x50. A null bitmap throws at the !! assertion.
     */
    fun scaleToFit(bitmap: Bitmap?, reqWidth: Int, reqHeight: Int) =
      Matrix().run {
        setRectToRect(
          RectF(
            0f, 0f, bitmap!!.width.toFloat(),
            bitmap.height.toFloat()
          ),
          RectF(0f, 0f, reqWidth.toFloat(), reqHeight.toFloat()),
          Matrix.ScaleToFit.CENTER
        )
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, this, true)
      }

    @Throws(IOException::class)
    fun decodeSampledBitmapFromStream(
      inputStream: InputStream,
      reqWidth: Int, reqHeight: Int
    ): Bitmap? {

      // First decode with inJustDecodeBounds=true to check dimensions
      val options = BitmapFactory.Options()
      // This bounds-only pass fills outWidth and outHeight without allocating pixels.
      options.inJustDecodeBounds = true
      BitmapFactory.decodeStream(inputStream, null, options)
      // Rewinds so the real decode reads from the first byte. The caller's stream must support
      // reset back to its start, such as a marked buffered stream; otherwise IOException
      // propagates out of this method.
      inputStream.reset()

      // Calculate inSampleSize
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

      Log.d(
        "onBoarding", "decodeSampledBitmapFromStream: " + options.outWidth + " " + options.outHeight
                + " " + options.inSampleSize
      )

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false
      // The full decode asks for 32-bit ARGB pixels with dithering at the computed sample size. It
      // returns null if the stream cannot be decoded.
      options.inPreferredConfig = Bitmap.Config.ARGB_8888
      options.inDither = true

      return BitmapFactory.decodeStream(inputStream, null, options)
    }


    fun decodeSampledBitmapFromPath(
      imagePath: String?,
      reqWidth: Int, reqHeight: Int
    ): Bitmap? {

      // First decode with inJustDecodeBounds=true to check dimensions
      try {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)

        // Calculate inSampleSize
        val inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        // Decodes at the sample size; a null result returns here, before EXIF is read.
        val bitmapSmall = BitmapFactory.decodeFile(
          imagePath,
          options
        ) ?: return null

        // Orientation comes from the file's EXIF data and defaults to normal (0 degrees) when the
        // tag is absent.
        val exifInterface = ExifInterface(imagePath!!)
        val orientation = exifInterface.getAttributeInt(
          ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL
        )
        val matrix = Matrix()
        matrix.postRotate(
          exifToRotation(orientation).toFloat()
        )

        // Applies the rotation with filtering, so width and height swap for 90 and 270 degrees.
        return Bitmap.createBitmap(
          bitmapSmall, 0, 0, bitmapSmall.width, bitmapSmall.height, matrix, true
        )
      } catch (e: IOException) {
        // An IOException, for example from reading EXIF, is logged and falls through to the final
        // null. Every other exception returns null directly.
        e.printStackTrace()
        Logger.error(TAG, "error in decoding image path")
      } catch (e: Exception) {
        e.printStackTrace()
        return null
      }
        return null
    }

    /**
     * Returns null for null input or on any exception; otherwise it returns an immutable copy or a
     * new downscaled bitmap. For a landscape image the width is fitted to reqWidth, otherwise the
     * height is fitted to reqHeight, and the other side follows the original ratio. A non-positive
     * request skips resizing.
     */
    fun resizeBitmapKeepingAspectRatio(
      originalBitmap: Bitmap?, reqWidth: Int, reqHeight: Int
    ): Bitmap? {
      var b = originalBitmap
      if (originalBitmap != null) {
        try {
          // Works from an immutable copy, so the caller's bitmap is left untouched.
          var copy = originalBitmap.copy(originalBitmap.config, false)
          if (reqHeight > 0 && reqWidth > 0) {
            val oldWidth = copy.width.toFloat()
            val oldHeight = copy.height.toFloat()
            var calcBitmapWidth = 0f
            var calcBitmapHeight = 0f
            if (oldWidth > oldHeight) {
              calcBitmapWidth = reqWidth.toFloat()
              calcBitmapHeight = calcBitmapWidth * oldHeight / oldWidth
            } else {
              calcBitmapHeight = reqHeight.toFloat()
              calcBitmapWidth = calcBitmapHeight * oldWidth / oldHeight
            }

            /* just return a copy of the bitmap if the calculated size is bigger */if (calcBitmapWidth > oldWidth || calcBitmapHeight > oldHeight) {
              // If fitting would enlarge either side, no upscaling happens and a copy is returned
              // instead. For example, a 200x100 image with reqWidth 400 would need 400x200.
              copy = copy.copy(
                if (copy.config == null) Bitmap.Config.ARGB_8888 else copy.config,
                false
              )
            } else {

              /* resize bitmap with the recalculated sizes */
              b = Bitmap.createBitmap(
                calcBitmapWidth.toInt(), calcBitmapHeight.toInt(),
                copy.config
              )
              // Draws the copy into a new target of the computed size. Example: 800x600 with a
              // 400x400 request is landscape, so the target is 400x300 and the scale is 0.5.
              val canvas = Canvas(b!!)
              val scaleBitmap = calcBitmapWidth / oldWidth
              val scaleMatrix = Matrix()
              // The vertical offset comes to zero apart from float rounding, because the target
              // height was derived from the same ratio as the scale.
              scaleMatrix.postTranslate(0f, (calcBitmapHeight - oldHeight * scaleBitmap) / 2)
              scaleMatrix.preScale(scaleBitmap, scaleBitmap)
              val paint = Paint()
              // Bilinear filtering smooths the downscaled pixels.
              paint.isFilterBitmap = true
              canvas.drawBitmap(
                copy, scaleMatrix, paint
              )
              return b
            }
          }
          // Reached when the request is non-positive or when enlargement was skipped.
          return copy
        } catch (e: Exception) {
          e.printStackTrace()
          Log.d("ViewmodelTest", "resizeBitmapKeepingAspectRatio: $e")
          return null
        }
      }
      return b
    }

  }
}
