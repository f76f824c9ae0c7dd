/*
 * Keeps the bitmap being edited in a single process-wide LiveData. loadImage clears it on the
 * calling thread, decodes the file through loadBitmapFromPath and posts the result from the
 * callback, while postBitmap replaces it directly. Observers of liveBitmap therefore see null
 * first and then the new image.
 */
package app.galvofen.editing2

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.background.loadBitmapFromPath

class EditingBitmapLoader private constructor() {
    private val bitmapStore = MutableLiveData<Bitmap>()

    val liveBitmap: LiveData<Bitmap>
        get() = bitmapStore

    suspend fun loadImage(imagePath: String?, reqWidth: Int = 600, reqHeight: Int = 600)
    {
        // Emptied at once (the caller runs on the main thread), so an observer that starts now
        // does not take the previous photo.
        bitmapStore.value = null

        // A null path leaves the store holding null.
        imagePath?.let {
            Log.d("coroutine_debug", "loadImage: ${Thread.currentThread().name}")
            loadBitmapFromPath(it,reqWidth,reqHeight)
            {
                Log.d("coroutine_debug", "loadImage: ${Thread.currentThread().name}")
                // postValue is usable from any thread and delivers the value on the main thread.
                bitmapStore.postValue(it)

            }
        }
    }


    /**
     * setValue must be called on the main thread, or LiveData throws.
     */
    fun postBitmap(bitmap: Bitmap?) {
        bitmapStore.setValue(bitmap)
    }

    companion object {
        private var instance: EditingBitmapLoader? = null

        /**
         * The instance is created on first access inside a lock on the class, and the same one is
         * returned after that.
         */
        val getInstance: EditingBitmapLoader?
            get() {
                if (instance == null) {
                    synchronized(EditingBitmapLoader::class.java) {
                        if (instance == null) {
                            instance = EditingBitmapLoader()
                        }
                    }
                }
                return instance
            }
    }
}
