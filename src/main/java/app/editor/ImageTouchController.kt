/*
 * Turns one- and two-finger touches on a view into changes to a shared Matrix and publishes the
 * result. The caller's Matrix is changed in place. After every move that no outside touch blocks,
 * it is posted inside a MatrixYPair together with a running vertical position. One finger
 * translates the matrix. Two fingers far enough apart pan by their midpoint, then scale and rotate
 * about the view center. setViewSize should run before touches arrive, because it sets the pivot
 * and the starting vertical position.
 */
package app.editor

import android.graphics.Matrix
import android.graphics.PointF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.dalbemex.TouchGeometry
import app.util.AppUtils

class ImageTouchController(
    imageView: ImageView,
    spiralControllMatrix: Matrix,
    ontouchPotrait: MutableLiveData<MatrixYPair>
) : View.OnTouchListener {
    private var mode = 0
    /**
     * Pointer spacing from the previous event; a zoom move scales by the new spacing divided by
     * this value, which becomes 0 after a single-finger move.
     */
    private var spacing = 1f
    private var startAngle = 0f
    private var currentAngle = 0f
    private var lastDX = 0f
    private var lastDY = 0f
    private var pointerCoords: FloatArray? =
        null
    private val midPoint = PointF()
    private val downPoint = PointF()
    private var focusX = 0f
    private var focusY = 0f
    /**
     * Midpoint from the previous event, so a zoom move translates by how far the midpoint
     * travelled since then.
     */
    private val focusPoint = FloatArray(2)
    private var lastY = 0f
    private var lastX = 0f
    /**
     * Set by ACTION_OUTSIDE and cleared only by the next ACTION_DOWN; while it is set, moves are
     * ignored.
     */
    private var outside = false
    private var viewHeight = 0f
    private var startY1 = 0f
    private var startY2 = 0f
    private var startX1 = 0f
    private var startX2 = 0f
    private var matrix: Matrix
    /**
     * Set when a pointer lands or lifts; the next move then only re-baselines lastX/lastY instead
     * of dragging, since pointer index 0 may now be a different finger.
     */
    private var pointerChanged = false
    private val imageView: ImageView
    private var centerX = 0f
    /**
     * Starts at half the view height in setViewSize and gains every vertical translation applied
     * to the matrix.
     */
    private var totalY = 0f
    private var centerY = 0f
    private var viewWidth = 0f
    private val matrixOutput: MutableLiveData<MatrixYPair>
    private var offsetY = 0f
    private var offsetX = 0f

    init {
        Log.d(
            "MAMAAAAAA",
            "sita"
        )
        this.imageView = imageView

        matrix = (spiralControllMatrix)
        matrixOutput = (ontouchPotrait)
    }

    private fun handleTouch(v: View, event: MotionEvent, i: ImageView) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
            {
                Log.v(
                    "text",
                    "ACTION_DOWN"
                )
                offsetY = (v.height - viewHeight) / 2
                offsetX = (v.width - viewWidth) / 2
                lastX = event.getX(0)
                lastY = event.getY(0)
                downPoint[event.getX(0)] = event.getY(0)
                outside = false
                mode = MODE_DRAG
                pointerCoords = null
            }

            MotionEvent.ACTION_OUTSIDE -> {
                outside = true
                mode = MODE_NONE
                pointerCoords = null
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.v(
                    "text",
                    "ACTION_Pointer_DOWN"
                )
                spacing = TouchGeometry.getPointerDistance(event)
                pointerChanged = true
                // A spacing of 10 px or less keeps the current mode, so nearly coincident fingers
                // never enter zoom.
                if (spacing > 10f) {
                    TouchGeometry.getMidpoint(midPoint, event)
                    updateFocus(event)
                    focusPoint[0] = focusX
                    focusPoint[1] = focusY
                    mode = MODE_ZOOM
                }
                // Only the non-null state of this array is read later, as the gate for rotation
                // during zoom.
                pointerCoords = FloatArray(4)
                pointerCoords!![0] = event.getX(0)
                pointerCoords!![1] = event.getX(1)
                pointerCoords!![2] = event.getY(0)
                pointerCoords!![3] = event.getY(1)
                lastY = event.getY(0)
                lastX = event.getX(0)
                startX1 = pointerCoords!![0]
                startX2 = pointerCoords!![1]
                startY1 = pointerCoords!![2]
                startY2 = pointerCoords!![3]
                lastDX = 0f
                lastDY = 0f
                // Rotation baseline; each zoom move rotates by the change from it and then resets
                // it, so rotation is applied step by step.
                startAngle = TouchGeometry.getRotationAngle(event)
            }

            // Falls back to dragging with whichever pointer is now index 0.
            MotionEvent.ACTION_POINTER_UP -> {
                mode = MODE_DRAG
                pointerCoords = null
                pointerChanged = true
            }

            MotionEvent.ACTION_UP -> if (mode == MODE_DRAG) {
                val x = event.getX(0)
                lastY = event.getY(0)
                lastX = x
                mode = MODE_NONE
            }

            MotionEvent.ACTION_MOVE -> if (!outside) {
                var newDist = 0f
                if (event.pointerCount != 1) {
                    newDist = TouchGeometry.getPointerDistance(event)
                }
                if (pointerChanged && event.historySize > 0) {
                    lastX = event.getHistoricalX(0)
                    lastY = event.getHistoricalY(0)
                }
                // single-finger drag, or a pinch too small to scale, unless the pointers just changed
                if ((mode == MODE_DRAG || newDist < AppUtils.dpToPx(100)) && !pointerChanged) {
                    Log.d(
                        "drag_check",
                        "sddddd " + event.getX() + " " + event.getY()
                    )
                    val x = event.getX(0)
                    totalY += (event.getY(0) - lastY)
                    // With one finger newDist stays 0, which is below the threshold. Example:
                    // lastX 100, lastY 200 and pointer 0 now at 110, 230 translate by (10, 30) and
                    // raise totalY by 30.
                    matrix.postTranslate(event.getX(0) - lastX, event.getY(0) - lastY)
                } else if (mode == MODE_ZOOM && event.pointerCount == 2) {
                    updateFocus(event)
                    matrix.postTranslate((focusX - focusPoint[0]), (focusY - focusPoint[1]))
                    totalY += (focusY - focusPoint[1])
                    Log.d(
                        "scale_check",
                        "viewTransformation: $newDist $spacing"
                    )
                    if (newDist > AppUtils.dpToPx(100)) {
                        // preScale and preRotate concatenate before the existing transform, so the
                        // pivot (centerX, centerY) is in the matrix's source coordinates. Example:
                        // spacing 400 and newDist 440 scale by 1.1.
                        matrix.preScale(newDist / spacing, newDist / spacing, centerX, centerY)
                        if (pointerCoords != null) {
                            currentAngle = TouchGeometry.getRotationAngle(event)
                            matrix.preRotate(currentAngle - startAngle, centerX, centerY)
                        }
                    }
                }
                // Baselines refresh whether or not a change was applied, so each move acts only on
                // the change since the last event.
                spacing = newDist
                lastX = event.getX(0)
                lastY = event.getY(0)
                if (event.pointerCount > 1) {
                    startAngle = TouchGeometry.getRotationAngle(event)
                }
                if (event.pointerCount > 1) {
                    updateFocus(event)
                }
                focusPoint[0] = focusX
                focusPoint[1] = focusY
                pointerChanged = false
                TouchTimeHolder.lastTime = System.currentTimeMillis()
                // The same Matrix instance is sent each time, so observers also see later changes
                // to it.
                matrixOutput.value =
                    MatrixYPair(matrix, totalY)
                System.currentTimeMillis()
                System.currentTimeMillis()
            }
        }
    }

    fun getTotalY(): Float {
        return totalY
    }

    fun updateFocus(ev: MotionEvent) {
        val x = ev.getX(0)
        val y = ev.getY(0)
        val x1 = ev.getX(1)
        val y1 = ev.getY(1)
        focusY = (y1 + y) / 2.0f
        focusX = (x1 + x) / 2.0f
        Log.v("focpoint", " $focusX $focusY")
    }

    fun getMatrix(): Matrix {
        return matrix
    }

    /**
     * Example: w 800 and h 1000 put the pivot at (400, 500) and reset totalY to 500.
     */
    fun setViewSize(w: Float, h: Float) {
        centerX = w / 2
        centerY = h / 2
        totalY = h / 2
        viewHeight = h
        viewWidth = w
    }

    /**
     * Always returns true, so the view consumes every touch sequence it receives.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        handleTouch(v, event, imageView)
        return true
    }

    companion object {
        private const val MODE_NONE = 0
        private const val MODE_DRAG = 1
        private const val MODE_ZOOM = 2
    }
}
