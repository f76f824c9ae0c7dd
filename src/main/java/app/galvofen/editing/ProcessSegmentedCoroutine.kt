/*
 * Runs BitmapEffects.applyEffect on the bitmap at sizeSource's width and height, returns the
 * result, and logs the executing thread.
 */
package app.galvofen.editing

import android.graphics.Bitmap
import android.util.Log
import app.dalbemex.BitmapEffects

class ProcessSegmentedCoroutine(
    private val bitmap: Bitmap,
    private val sizeSource: Bitmap
) {
    suspend fun run(): Bitmap {
        Log.d("coroutine_debug", "processSegmentedImage: ${Thread.currentThread().name}")
        return BitmapEffects.applyEffect(bitmap,sizeSource.width,sizeSource.height)
    }
}
