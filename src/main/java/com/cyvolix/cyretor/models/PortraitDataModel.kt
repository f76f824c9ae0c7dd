/*
 * Portrait record for Gson, with defaults in every field so a missing JSON key keeps its empty or
 * false value.
 */
package com.cyvolix.cyretor.models

import com.google.gson.annotations.SerializedName

data class PortraitDataModel(

    @SerializedName("content_url")
    val content_url: String = "",

    @JvmField
    @SerializedName("isPro")
    val isPro: Boolean = false,

    @SerializedName("portrait_name")
    val portrait_name: String = "",

    @SerializedName("thumb_url")
    val thumb_url: String = ""
)
