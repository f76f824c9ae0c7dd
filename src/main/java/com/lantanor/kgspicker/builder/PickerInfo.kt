/*
 * Carries one image picker setup as a single mutable value that Java serialization can write out
 * whole.
 */
package com.lantanor.kgspicker.builder

import androidx.annotation.Keep

@Keep
data class PickerInfo(
    var isMultiple: Boolean,
    var selectionBorderColor:Int,
    var noOfColumn :Int,
    var cornerRadius :Float,
    var shouldShowNativeAd:Boolean,
    var nativeAdsId:String?,
    var appName:String,
    var minNoOfImage :Int,
    var maxNoOfImage :Int,
    var isCameraEnabled  :Boolean,
    var alertDialogTheme:Int
):java.io.Serializable
