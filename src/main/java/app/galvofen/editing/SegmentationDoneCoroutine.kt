/*
 * Unless the fragment was opened from the save screen, hands it a mutable copy of the segmented
 * bitmap; otherwise does nothing.
 */
package app.galvofen.editing

import android.graphics.Bitmap
import android.util.Log

class SegmentationDoneCoroutine(private val editingFragment: EditingFragment,private val bitmap: Bitmap){
    suspend fun run(){
        Log.d("MirelLoderCheck","inside segmentation Done in galvofen")
        if(!editingFragment.isFromSaveFragment()){
            val mutableResultBitmap = bitmap.copy(bitmap.config, true)
            editingFragment.handleSegmentedBitmap(mutableResultBitmap)
        }
    }
}
