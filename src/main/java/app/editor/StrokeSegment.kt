/*
 * One drawn segment from PathTouchController: start and end points in content coordinates, plus
 * the zoom factor at that time.
 */
package app.editor

class StrokeSegment(sx: Float, sy: Float, ex: Float, ey: Float, scale: Float) {
    var startX = 0f
        private set
    var startY = 0f
        private set
    var endX = 0f
        private set
    var endY = 0f
        private set
    var scale = 0f
        private set

    init {
        startX = sx
        startY = sy
        endX = ex
        endY = ey
        this.scale = scale
    }
}
