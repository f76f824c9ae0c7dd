/*
 * Pairs the returned image, which is null on failure, with the outcome status.
 */
package talrenex

import android.graphics.Bitmap

data class ToonMeResponse(
    val bitmap: Bitmap?,
    val state: ToonStatus
)
