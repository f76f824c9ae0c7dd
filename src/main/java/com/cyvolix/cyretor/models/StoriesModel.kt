/*
 * Story group with a title, a thumbnail URL and a list of ThemeDataModel stories.
 */
package com.cyvolix.cyretor.models

data class StoriesModel(
    val title: String = "",
    val thumbImageUrl: String = "",
    val stories: ArrayList<ThemeDataModel> = ArrayList()
)
