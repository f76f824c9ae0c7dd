/*
 * Reloads the bitmap via loadBitmap(-1) and stores it as the fragment's recolor bitmap.
 */
package app.galvofen.editing

class ResetBitmapCoroutine(private val editingFragment: EditingFragment){
    suspend fun run(){
        var workingBitmap = editingFragment.loadBitmap(-1)
        editingFragment.setRecolorBitmap(workingBitmap)
    }
}
