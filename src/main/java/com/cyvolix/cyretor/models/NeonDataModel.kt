package com.cyvolix.cyretor.models

import com.google.gson.annotations.SerializedName

/**
 * A neon entry as stored in the "neons" database node.
 */
data class NeonDataModel(
    @SerializedName("neon_name")
    val neon_name: String = "",
    @SerializedName("thumb_url")
    val thumb_url: String = "",
    @SerializedName("front_url")
    val front_url: String = "",
    @SerializedName("back_url")
    val back_url: String = "",
    @JvmField
    @SerializedName("isPro")
    val isPro: Boolean = false
)
