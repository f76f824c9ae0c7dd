/*
 * Immutable holder for one portrait effect's name, thumbnail URL and content URL, plus internal
 * and pro flags.
 */
package com.cyvolix.cyretor.models

data class PortraitContentNew(
    val isInternal: Boolean,
    val portrait_effect_name: String?, 
    val portrait_thumb_url: String?, 
    val portrait_effect_content_url: String?, 
    val isPro: Boolean
)
