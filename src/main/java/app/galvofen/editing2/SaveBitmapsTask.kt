/*
 * Saves three bitmaps off the caller's thread. Its constructor takes copies on the calling thread,
 * so the caller's bitmaps are not read by run(). run() records the image path in preferences,
 * writes the original, edited and recolored copies through EditorUtils, and then recycles the
 * copies.
 */
package app.galvofen.editing2

import android.content.Context
import android.graphics.Bitmap
import app.util.AppPreferences
import app.util.EditorUtils
import com.cyvolix.cyretor.GalvoFenApplication

class SaveBitmapsTask(
    private val imagePath: String,
    resizedBitmap: Bitmap,
    displayedBitmap: Bitmap,
    recolorBitmap: Bitmap
) : Runnable {
    /**
     * The resized copy takes its config from displayedBitmap rather than from resizedBitmap.
     */
    private val resizedBitmap = resizedBitmap.copy(displayedBitmap.config, true)
    private val recolorBitmap = recolorBitmap.copy(recolorBitmap.config, true)
    private val displayedBitmap = displayedBitmap.copy(displayedBitmap.config, true)

    override fun run() {
        AppPreferences.setImagePath(imagePath)
        // Each save is skipped when no application context is available.
        GalvoFenApplication.getAppContext()?.let { context: Context ->
            EditorUtils.saveOriginalBitmap(context, resizedBitmap)
        }
        GalvoFenApplication.getAppContext()?.let { context: Context ->
            EditorUtils.saveEditedBitmap(context, displayedBitmap)
        }
        GalvoFenApplication.getAppContext()?.let { context: Context ->
            EditorUtils.saveRecolorPartBitmap(context, recolorBitmap)
        }

        // The copies are recycled whether or not the saves ran, so the task should be run only
        // once.
        displayedBitmap.recycle()
        recolorBitmap.recycle()
        resizedBitmap.recycle()
    }
}
