/*
 * Combines mainImage and grayImage with BitmapEffects.combine on an AsyncTask started at
 * construction. onPostExecute then posts the bitmap to segmentationOutputBitmap on the main
 * thread, so each instance delivers one result.
 */
package app.editor

import android.graphics.Bitmap
import android.os.AsyncTask
import app.dalbemex.BitmapEffects

class CartoonProcessor(
    val mainImage: Bitmap,
    val grayImage: Bitmap,
    val segmentationOutputBitmap: SingleLiveEvent<Bitmap>
) {
    private inner class BitmapTask :
        AsyncTask<String, String, Bitmap>() {
        override fun doInBackground(vararg params: String): Bitmap {
            return BitmapEffects.combine(
                mainImage,
                grayImage
            )
        }

        protected override fun onPostExecute(bitmap: Bitmap) {
            super.onPostExecute(bitmap)
            segmentationOutputBitmap.setValue(bitmap)
        }
    }

    init {
        BitmapTask().execute("")
    }
}
