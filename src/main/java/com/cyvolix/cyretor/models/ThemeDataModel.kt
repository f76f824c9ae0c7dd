/*
 * Holds one theme entry read from JSON, where each SerializedName maps a snake_case key onto a
 * property; data keeps arbitrary extra values, and type and viewType choose among the enum
 * constants.
 */
package com.cyvolix.cyretor.models

import com.google.gson.annotations.SerializedName

data class ThemeDataModel(
    @SerializedName("data") val data: HashMap<String, *>,
    @SerializedName("is_pro") @JvmField val is_pro: Boolean,
    @SerializedName("theme_id") val theme_id: String,
    @SerializedName("theme_image") var theme_image: String,
    @SerializedName("theme_position") val theme_position: Long,
    @SerializedName("theme_title") val theme_title: String,
    @SerializedName("type") var type: ThemeType,
    @SerializedName("view_type") val viewType: ViewType,
    @SerializedName("package_name") var packageName: String,
    @SerializedName("sponsored_image_open") var sponsored_image_open: String
) {
    /**
     * Builds an instance with defaults (empty map and strings, false, position 0, spiral, photo),
     * so it can be created without arguments, as Gson does when such a constructor exists.
     */
    constructor() : this(
        hashMapOf<String, Any>(),
        false,
        "",
        "",
        0,
        "",
        ThemeType.spiral,
        ViewType.photo,
        "",
        ""
    )
}
