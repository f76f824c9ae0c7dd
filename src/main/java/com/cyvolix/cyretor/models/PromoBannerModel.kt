/*
 * Promo banner entry; imageResource and shouldShowTryButton can be changed after construction, and
 * position starts at 1.
 */
package com.cyvolix.cyretor.models

data class PromoBannerModel(
    var imageResource: Int = 0,
    val packageName: String = "",
    val position: Int = 1,
    var shouldShowTryButton: Boolean = true,
)
