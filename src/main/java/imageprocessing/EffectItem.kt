/*
 * Holds an effect id, a private index and an array of optional bitmaps.
 */
package imageprocessing

import android.graphics.Bitmap

class EffectItem(
    private val index: Int,
    val effectId: String,
    val effects: Array<Bitmap?>
) {

}
