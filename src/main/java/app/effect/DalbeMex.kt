package app.effect

import android.graphics.Bitmap

/**
 * A chosen spiral effect: its list index, its name and its front and back bitmaps (null when not
 * loaded; both null when the effect is cleared).
 */
class DalbeMex(val index: Int, val effectName: String, val bitmaps: Array<Bitmap?>)
