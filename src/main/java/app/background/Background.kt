package app.background

import android.graphics.Bitmap
import app.util.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

/**
 * Runs the task on the app's one background thread, in the order handed in.
 */
fun runInBackground(task: Runnable) {
    backgroundExecutor.execute(task)
}

/**
 * Decodes the image at path, sampled down towards reqWidth x reqHeight, off the main thread and
 * hands the bitmap (null when it cannot be read) to onLoaded.
 */
suspend fun loadBitmapFromPath(path: String, reqWidth: Int, reqHeight: Int, onLoaded: (Bitmap?) -> Unit) {
    val bitmap = withContext(Dispatchers.IO) { BitmapUtil.decodeSampledBitmapFromPath(path, reqWidth, reqHeight) }
    onLoaded(bitmap)
}
