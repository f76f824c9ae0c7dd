/*
 * Pairs the enhanced bitmap, null on failure, with the outcome state.
 */
package solvenix

import android.graphics.Bitmap

data class EnhancementResponse(val bitmap : Bitmap? , val state : EnhancementState) {

}
