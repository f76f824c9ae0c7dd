package com.cyvolix.cyretor.models

/**
 * A cartoon category node: its name and the frames listed under its "data" child.
 */
data class CartoonCategoryModel(
    val category: String,
    val frames: ArrayList<CartoonFrameDataModel>
)
