/*
 * Pairs an id with an optional theme and an optional native ad view.
 */
package com.cyvolix.cyretor.models

import com.google.android.gms.ads.nativead.NativeAdView

data class ThemeWithAdModel(
    val id: String,
    val themeDataModel: ThemeDataModel?,
    val nativeAd: NativeAdView?
)
