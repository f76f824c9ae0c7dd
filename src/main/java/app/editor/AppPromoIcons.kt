/*
 * Looks up drawable resource ids by app package-name string, in a regular and a large size. The
 * two install-icon maps share the same five keys, while the two open-icon maps hold only one of
 * them, so a lookup there returns null for the other four. Each map is built with mapOf, so it is
 * read-only, and each getter returns the same instance on every call.
 */
package app.editor

import com.cyvolix.cyretor.R

object AppPromoIcons {

    private val appIconsLarge = mapOf(
        "com.kgs.timewarpscan" to R.drawable.get_timewarp_large,
        "kgs.com.addmusictovideos" to R.drawable.get_amtv_large,
        "com.cyvolix.backgrounderaser" to R.drawable.get_bg_eraser_large,
        "com.kitegames.blur.photo" to R.drawable.get_blur_photo_large,
        "com.app.beautyeditor" to R.drawable.get_beauty_editor_large
    )


    private val appIcons = mapOf(
        "com.kgs.timewarpscan" to R.drawable.get_timewarp,
        "kgs.com.addmusictovideos" to R.drawable.get_amtv,
        "com.cyvolix.backgrounderaser" to R.drawable.get_bg_eraser,
        "com.kitegames.blur.photo" to R.drawable.get_blur_photo,
        "com.app.beautyeditor" to R.drawable.get_beauty_editor
    )

    private val openIconsLarge = mapOf(
        "com.app.beautyeditor" to R.drawable.get_beauty_editor_large_open
    )

    private val openIcons = mapOf(
        "com.app.beautyeditor" to R.drawable.get_beauty_editor_open
    )

    fun getAppIconsLarge(): Map<String, Int> {

        return appIconsLarge

    }

    fun getOpenIconsLarge(): Map<String, Int> {

        return openIconsLarge

    }

    fun getAppIcons(): Map<String, Int> {
        return appIcons
    }

    fun getOpenIcons(): Map<String, Int> {
        return openIcons
    }
}
