/*
 * Pairs an optional colorized bitmap with the status of the colorization attempt.
 */
package colorizer

import android.graphics.Bitmap

data class ColorizationResponse(
    val bitmap: Bitmap?,
    val state: ColorizeStatus
)
