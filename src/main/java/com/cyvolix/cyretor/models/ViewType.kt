/*
 * Lists the media kinds, photo or gif, that ThemeDataModel.viewType takes.
 */
package com.cyvolix.cyretor.models

enum class ViewType {
    photo,
    gif
}
