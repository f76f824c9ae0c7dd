package com.cyvolix.cyretor.models

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

/**
 * A portrait light colour: a gradient from colorOne to colorTwo (one colour when only one is
 * given). The renderers read the two colours as RGB triples.
 */
class PortraitColor(colorOne: Int, colorTwo: Int = colorOne) {
    val color_one_rgb = intArrayOf(Color.red(colorOne), Color.green(colorOne), Color.blue(colorOne))
    val color_two_rgb = intArrayOf(Color.red(colorTwo), Color.green(colorTwo), Color.blue(colorTwo))
    private val colors = intArrayOf(colorOne, colorTwo)

    /**
     * A round swatch of the given size filled with the gradient, for the colour list.
     */
    fun getGradientDrawable(size: Int): ShapeDrawable {
        val drawable = ShapeDrawable(OvalShape())
        drawable.intrinsicWidth = size
        drawable.intrinsicHeight = size
        drawable.paint.shader = LinearGradient(0f, 0f, size.toFloat(), size.toFloat(), colors[0], colors[1], Shader.TileMode.CLAMP)
        return drawable
    }
}
