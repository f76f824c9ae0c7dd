/*
 * Holds a mask bitmap and a gray bitmap, set once and read-only from outside.
 */
package app.editor

import android.graphics.Bitmap

class MaskGrayPair(mask: Bitmap, gray: Bitmap) {
    var maskBitmap: Bitmap
        private set
    var grayBitmap: Bitmap
        private set

    init {
        maskBitmap = mask
        grayBitmap = gray
    }
}
