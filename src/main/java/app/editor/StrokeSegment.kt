package app.editor

/**
 * One drag step from (sx, sy) to (ex, ey), plus the divisor used to scale those points. It has no
 * setters, so it is fixed once built.
 */
class StrokeSegment(sx: Float, sy: Float, ex: Float, ey: Float, scale: Float) {
    private var startX = 0f
    private var startY = 0f
    private var endX = 0f
    private var endY = 0f
    private var scale = 0f

    init {
        startX = sx
        startY = sy
        endX = ex
        endY = ey
        this.scale = scale
    }

    fun getStartX(): Float {
        return startX
    }

    fun getStartY(): Float {
        return startY
    }

    fun getEndX(): Float {
        return endX
    }

    fun getEndY(): Float {
        return endY
    }

    fun getScale(): Float {
        return scale
    }
}
