/*
 * Serializable record of a collage grid choice and its image count.
 */
package collage

import java.io.Serializable

data class CollageDetail(val isDefault: Boolean, val gridIndex: Int, val imageCount: Int, val isPro: Boolean):
    Serializable {
}
