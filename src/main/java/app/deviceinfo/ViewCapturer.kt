/*
 * Renders a view into an ARGB_8888 bitmap sized to the view's current width and height, encodes it
 * as a quality-100 JPEG in memory, then copies the bytes to a file at the given path.
 * saveViewAsJpeg returns the written path, or null when the bitmap cannot be made or the file
 * cannot be written.
 */
package app.deviceinfo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

object ViewCapturer {

    /**
     * Returns null when the view has zero width or height, since Bitmap.createBitmap throws
     * IllegalArgumentException for such sizes. Otherwise the view is laid out at its layout-param
     * size and drawn onto the bitmap.
     */
    private fun renderToBitmap(v: View): Bitmap? {
        // Render the view to a bitmap
        val bitmap: Bitmap
        try {
            bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val c = Canvas(bitmap)
        val w = v.layoutParams.width
        val h = v.layoutParams.height
        v.layout(0, 0, w, h)
        v.draw(c)


        return bitmap
    }


    fun saveViewAsJpeg(view: View, path: String?): String? {

        val newInt = Random().nextInt(1000)

        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val width = view.width
        val height = view.height
        // Render the view to a bitmap
        val bitmap: Bitmap? = renderToBitmap(view)
        if (bitmap == null) {
            return null
        }

        view.isDrawingCacheEnabled = false


        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bitmapdata = bos.toByteArray()

        val bs = ByteArrayInputStream(bitmapdata)

        val currentTimeMillis = System.currentTimeMillis()
        try {

            val newFile = File(path)
            val os = FileOutputStream(newFile)
            os.use {
                val buffer = ByteArray(1024)
                var length: Int
                // Copies 1024 bytes at a time until read returns -1 at the end of the data; use
                // closes the file stream when the copy ends or throws.
                while (bs.read(buffer).also { length = it } > 0) os.write(buffer, 0, length)
            }
            bs.close()

            return newFile.path
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
