/*
 * Reloads the bitmap via loadBitmap(-1) and installs it as the fragment's recolor bitmap.
 */
package app.galvofen.editing

class GrayBtnBitmapCoroutine(private val editingFragment: EditingFragment) {
    suspend fun run(){

        var workingBitmap = editingFragment.loadBitmap(-1)
        editingFragment.setRecolorBitmap(workingBitmap)
    }
}
