package com.cyvolix.cyretor.fragments

import com.cyvolix.cyretor.models.ThemeType

/**
 * The activity's side of the photo picker: it gets the photo (the editors) or photos (the collage)
 * picked for a theme and opens that theme's screen with them.
 */
interface PickedPhotosListener {
    fun onPhotosPicked(themeType: ThemeType, paths: ArrayList<String>)
}
