/*
 * Holds one picker entry: a packed color int, its hex string and a view type taken from the three
 * companion values that the adapter and helper compare against; a hex string is parsed into the
 * int with Color.parseColor.
 */
package app.colorpicker

import android.graphics.Color

class ColorItem {
    private var colorValue: Int
    var colorHash: String
        private set
    var viewType: Int
        private set

    /**
     * Built from an int, colorHash stays "#000000" whatever the color is.
     */
    constructor(colorId: Int, viewType: Int) {
        this.colorValue = colorId
        this.colorHash = "#000000"
        this.viewType = viewType
    }

    constructor(colorHash: String, viewType: Int) {
        this.colorHash = colorHash
        this.colorValue = Color.parseColor(colorHash)
        this.viewType = viewType
    }

    val color: Int
        get() = this.colorValue

    // View types of the items shown in the color picker
    companion object ColorItemDefaults {
        var paletteType: Int = 0
            private set
        var noneType: Int = 1
            private set
        var pickedType: Int = 2
            private set
    }
}
