/*
 * Holds stateless helpers that read the first two pointers of a MotionEvent and compute their
 * midpoint, angle and distance, plus a one-axis scaling about a pivot; all MotionEvent helpers
 * need at least two pointers down.
 */
package app.dalbemex

import android.graphics.PointF
import android.view.MotionEvent
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Geometry helpers for two-finger touch gestures.
 */
object TouchGeometry {

    /**
     * Moves [x] away from [y] so that its distance to [y] is multiplied by [scale].
     */
    fun scaleFromPivot(x: Double, y: Double, scale: Double): Double {
        val distance = abs(x - y)
        val scaledDistance = scale * distance
        // For example, x=3, y=5 and scale 2 give distance 2 and scaled distance 4, so the result
        // is 1, which is 4 away from 5.
        return if (x < y) x - (scaledDistance - distance) else x + (scaledDistance - distance)
    }

    fun getMidpoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        // Indexed assignment calls PointF.set(x, y), writing the average into the caller's point.
        point[x / 2] = y / 2
    }

    fun getRotationAngle(event: MotionEvent): Float {
        val deltaX = (event.getX(0) - event.getX(1)).toDouble()
        val deltaY = (event.getY(0) - event.getY(1)).toDouble()

        // atan2 gives the angle of the vector from pointer 1 to pointer 0, so the result lies
        // between -180 and 180 degrees.
        val angleInRadian = atan2(deltaY, deltaX)

        return Math.toDegrees(angleInRadian).toFloat()
    }

    fun getPointerDistance(event: MotionEvent): Float {
        val x: Float = event.getX(0) - event.getX(1)
        val y: Double = (event.getY(0) - event.getY(1)).toDouble()
        return sqrt(x * x + y * y).toFloat()
    }
}
