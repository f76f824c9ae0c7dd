/*
 * Whenever the off-screen drawer signals a ready bitmap, resets the editing fragment's
 * recolor-done flag to false.
 */
package app.galvofen.editing

import android.graphics.Bitmap
import app.offscreen.OffScreenDrawer

class BitmapLoadCallback(private val editingFragment: EditingFragment) :OffScreenDrawer.OnBitmapReadyListener{
    override fun onBitmapReady(bitmap: Bitmap?) {

        editingFragment.setRecolorDone(false)
    }
}
