/*
 * Returns the editing fragment to its starting state. It reloads the recolor bitmap and paints
 * resultCopy onto it, rebuilds the overlay and the draw canvas, and cuts the undo history to a
 * single entry. It then resets the zoom, toolbar, brush panel, multi-touch and pop position.
 */
package app.galvofen.editing

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.async

class ResetCanvasCoroutine(private val editingFragment: EditingFragment) {
    suspend fun run() {


        // Awaited so that recolorBitmap is replaced before it is drawn on below.
        editingFragment.lifecycleScope.async { ResetBitmapCoroutine(editingFragment).run() }.await()

        Canvas(editingFragment.recolorBitmap!!).drawBitmap(editingFragment.resultCopy!!, Matrix(), null)

        editingFragment.overlayBitmap?.recycle()
        editingFragment.setOverlayBitmap(null)
        // The canvas is first filled with white and later cleared to transparent before
        // recolorBitmap is drawn back onto it.
        editingFragment.drawCanvas?.drawColor(Color.WHITE)
        editingFragment.currentBitmap?.let {
            editingFragment.setOverlayBitmap(it.copy(it.config, false))
        }

        editingFragment.drawCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        editingFragment.recolorBitmap?.let {
            editingFragment.drawCanvas?.drawBitmap(it, 0f, 0f,null)
        }
        editingFragment.baseBitmap?.let {
            editingFragment.binding!!.backgroundImageView.setImageBitmap(it)
        }

        // Undo bitmaps and undo overlays are parallel lists indexed together, so the overlay list
        // must be at least as long.
        editingFragment.undoBitmaps?.let { undoList ->
            for (i in undoList.indices) {
                undoList[i].recycle()
                editingFragment.undoOverlays[i].recycle()
            }
        }
        editingFragment.undoBitmaps?.clear()
        editingFragment.undoOverlays.clear()
        editingFragment.currentBitmap?.let {
            editingFragment.undoBitmaps?.add(it.copy(it.config, false))
        }
        // Seeds the new history with one overlay copy, which requires overlayBitmap and
        // currentBitmap to be non-null at this point.
        editingFragment.undoOverlays.add(editingFragment.overlayBitmap!!.copy(editingFragment.currentBitmap!!.config, false))
        editingFragment.resetZoom()
        editingFragment.binding!!.toolbarEditing.setSelectedItem(0)
        editingFragment.showBrushPanel()
        editingFragment.setMultiTouch(false)
        editingFragment.setPopPosition(-1)
    }
}
