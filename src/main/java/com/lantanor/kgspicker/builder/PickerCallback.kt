package com.lantanor.kgspicker.builder

/**
 * Receives the paths a picker selected; PickerCallbackHolder keeps one.
 */
interface PickerCallback {
    fun OnImagesSelected(imageList: ArrayList<String>)
}
