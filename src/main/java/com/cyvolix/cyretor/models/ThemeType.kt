/*
 * Lists the theme kinds that ThemeDataModel.type can hold.
 */
package com.cyvolix.cyretor.models

enum class ThemeType {
    galvofen,
    spiral,
    portrait,
    collage,
    colorize,
    cartoon,
    sponsored,
}
