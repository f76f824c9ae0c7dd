/*
 * Holds the image picker settings plus audio, dark theme and interstitial ad options as one
 * mutable, serializable value.
 */
package com.lantanor.kgspicker.builder

import androidx.annotation.Keep
import ads.InterstitialAdsInterface

/**
 * Java serialization of an instance succeeds only when interstitialAdsInterface is null or refers
 * to an object that is itself serializable.
 */
@Keep
data class VideoPickerInfo(
    var isMultiple: Boolean,
    var selectionBorderColor: Int,
    var noOfColumn : Int,
    var cornerRadius : Float,
    var shouldShowNativeAd : Boolean,
    var nativeAdsId : String?,
    var appName : String,
    var minNoOfImage  :Int,
    var maxNoOfImage  :Int,
    var isCameraEnabled   :Boolean,
    var alertDialogTheme: Int,
    var isAudioneed: Boolean,
    var darkThemeEnabled:Boolean,
    var interstitialAdsInterface: InterstitialAdsInterface?
):java.io.Serializable
