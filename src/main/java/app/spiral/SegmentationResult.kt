/*
 * Mutable holder for segmentation output: foreground and grayscale bitmaps plus mask bytes.
 */
package app.spiral

import android.graphics.Bitmap

class SegmentationResult {
    @JvmField
    var foreground: Bitmap? = null

    @JvmField
    var grayscale: Bitmap? = null
    var masks: ByteArray? = null

}
