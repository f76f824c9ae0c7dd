/*
 * Immutable sponsored entry whose string fields default to empty, with a position that defaults to
 * 1.
 */
package com.cyvolix.cyretor.models

data class Sponsored(
        val id: String = "",
        val imageTryNow: String = "",
        val imageOpen: String = "",
        val name: String = "",
        val packageName: String = "",
        val position: Int = 1
)
