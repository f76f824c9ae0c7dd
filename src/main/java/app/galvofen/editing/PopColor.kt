package app.galvofen.editing

import app.colorpicker.ColorItem

/**
 * One entry of the colour-pop palette: the GLSL asset that keeps this hue, and the swatch shown.
 */
class PopColor(val shader: String, val colorItem: ColorItem) {
    fun label() = shader
}
