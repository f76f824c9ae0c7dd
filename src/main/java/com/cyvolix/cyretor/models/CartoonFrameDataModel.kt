package com.cyvolix.cyretor.models

/**
 * One cartoon frame as stored under cartoon_categories/<n>/data; every field has a default so the
 * database reader can build it without arguments.
 */
data class CartoonFrameDataModel(
    var id: String = "",
    var thumb_img_src: String = "",
    var front_img_src: String = "",
    var back_img_src: String = "",
    var is_pro: Boolean = false
)
