/*
 * Holds string keys and integer codes as private constants, so only the filter-selection key is
 * reachable from outside, through its getter, and the other values can be read only inside this
 * object.
 */
package app.download

object Constants {
    private const val IMAGE_URI_KEY = "image_uri"
    private const val BITMAP_IMAGE_KEY = "bitmap_image"
    private const val DEFAULT_INDEX = 1
    private const val COLOR_SELECTED_KEY = "color_selected"
    private const val STICKER_SELECTED_KEY = "sticker_selected"
    private const val FILTER_SELECTED_KEY = "filter_selected"
    private const val STICKER_REQUEST_CODE = 999990
    private const val FILTER_REQUEST_CODE = 9990
    private const val STICKER_INDEX_KEY = "sticker_index"
    private const val RESULT_CODE = 1001
    fun getFilterSelectedKey(): String {
        return FILTER_SELECTED_KEY
    }
}
