/*
 * Turns one- and two-finger touches into edits of a shared Matrix and publishes it after each
 * move. handleTouch runs a small state machine in mode: ACTION_DOWN starts a drag, and
 * ACTION_POINTER_DOWN switches to zoom when the fingers are far enough apart. In ACTION_MOVE, drag
 * translates the matrix, while zoom adds a focal-point translation plus scale and rotation about
 * the image centre. Touch point, spacing, angle and focal point are re-based after every move, so
 * each event applies only its own increment.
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

class TouchTransformListener(
    private val imageView: ImageView,
    private var cartoonControlMatrix: Matrix,
    private val onTouchCartoon: MutableLiveData<Matrix>
) : View.OnTouchListener {
    private var lastTouchY = 0f
    private var lastTouchX = 0f
    private val lastPoint = PointF()
    /**
     * The scale factor is newSpacing / lastSpacing, so ACTION_POINTER_DOWN sets this before any
     * zoom move.
     */
    private var lastSpacing = 1.0f
    /**
     * Holds x0, x1, y0, y1 while a second finger is down; non-null enables rotation in
     * ACTION_MOVE.
     */
    private var pointerCoords: FloatArray? = null
    private var outside = false
    private var totalDx = 0f
    private var totalDy = 0f
    private var startAngle = 0f
    private var currentAngle = 0f
    private val midPoint = PointF()
    private var mode = MODE_NONE
    private var baseX = 0f
    private var baseY = 0f
    private var imageWidth = 0f
    private var imageHeight = 0f
    private var focalX = 0f
    private var focalY = 0f
    private var pivotX = 0f
    private var pivotY = 0f
    private var startX0 = 0f
    private var startX1 = 0f
    private var startY0 = 0f
    private var startY1 = 0f
    private var translationY = 0f
    /**
     * Set when a finger goes down or up; the next move skips the drag step and only re-bases the
     * reference point.
     */
    private var pointerChanged = false
    private val lastFocal = FloatArray(2)

    private fun handleTouch(v: View, event: MotionEvent, imageView: ImageView) {

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Log.v("text", "ACTION_DOWN")
                baseY = (v.height - imageHeight) / 2f
                baseX = (v.width - imageWidth) / 2f
                lastTouchX = event.getX(0)
                lastTouchY = event.getY(0)
                lastPoint[event.getX(0)] = event.getY(0)
                outside = false
                mode = MODE_DRAG
                pointerCoords = null
            }
            MotionEvent.ACTION_POINTER_UP -> {
                mode = MODE_DRAG
                pointerCoords = null
                pointerChanged = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.v("text", "ACTION_Pointer_DOWN")
                val spacingValue = TouchGeometry.getPointerDistance(event)
                lastSpacing = spacingValue
                pointerChanged = true
                // A spacing above 10 switches to zoom and seeds lastFocal, so the first zoom move
                // translates only by the midpoint's motion from here.
                if (spacingValue > 10f) {
                    TouchGeometry.getMidpoint(midPoint, event)
                    updateFocalPoint(event)
                    lastFocal[0] = focalX
                    lastFocal[1] = focalY
                    mode = MODE_ZOOM
                }
                val coords = FloatArray(4)
                coords[0] = event.getX(0)
                coords[1] = event.getX(1)
                coords[2] = event.getY(0)
                coords[3] = event.getY(1)
                lastTouchY = event.getY(0)
                lastTouchX = event.getX(0)
                pointerCoords = coords
                startX0 = coords[0]
                startX1 = coords[1]
                startY0 = coords[2]
                startY1 = coords[3]
                totalDx = 0f
                totalDy = 0f
                startAngle = TouchGeometry.getRotationAngle(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!outside) {
                    var newSpacing = 0f
                    if (event.pointerCount != 1) {
                        newSpacing = TouchGeometry.getPointerDistance(event)
                    }
                    if (pointerChanged && event.historySize > 0) {
                        lastTouchX = event.getHistoricalX(0)
                        lastTouchY = event.getHistoricalY(0)
                    }
                    // && binds before ||, so this reads (not dragging and spacing at least 100 dp)
                    // or pointerChanged. When pointerChanged holds in drag mode, nothing below
                    // moves the matrix, so a jump in pointer 0 caused by a finger change is not
                    // applied as a drag.
                    if (mode != MODE_DRAG &&
                        !(newSpacing < AppUtils.dpToPx(100)) || pointerChanged
                    ) {
                        if (mode == MODE_ZOOM && event.pointerCount == 2) {
                            updateFocalPoint(event)
                            // postTranslate works in view space: a midpoint going from (200, 300)
                            // to (210, 290) moves the image by (10, -10).
                            cartoonControlMatrix.postTranslate(
                                focalX - lastFocal[0],
                                focalY - lastFocal[1]
                            )
                            translationY += focalY - lastFocal[1]
                            Log.d(
                                "scale_check",
                                "viewTransformation: $newSpacing $lastSpacing"
                            )
                            // preScale and preRotate act before the existing transform, so the
                            // pivot is in image coordinates. With lastSpacing 300 and newSpacing
                            // 360 the image grows by 1.2; under 100 dp of spacing neither scale
                            // nor rotation applies.
                            if (newSpacing > AppUtils.dpToPx(100)) {
                                cartoonControlMatrix.preScale(
                                    newSpacing / lastSpacing,
                                    newSpacing / lastSpacing, pivotX, pivotY
                                )
                                if (pointerCoords != null) {
                                    currentAngle = TouchGeometry.getRotationAngle(event)
                                    // startAngle is re-based after every move, so this rotates
                                    // only by the change since the previous event.
                                    cartoonControlMatrix.preRotate(
                                        currentAngle - startAngle,
                                        pivotX,
                                        pivotY
                                    )
                                }
                            }
                        }
                    } else {
                        Log.d("drag_check", "sddddd " + event.x + " " + event.y)
                        //for drag
                        event.getX(0)
                        // Drag moves by pointer 0's change, e.g. from (50, 80) to (58, 70)
                        // translates by (8, -10).
                        val totalTranY = event.getY(0) - lastTouchY
                        translationY = translationY.plus(totalTranY)
                        cartoonControlMatrix.postTranslate(
                            event.getX(0) - lastTouchX,
                            event.getY(0) - lastTouchY
                        )
                    }
                    // With one pointer newSpacing is 0, so lastSpacing holds a usable distance
                    // only after ACTION_POINTER_DOWN sets it.
                    lastSpacing = newSpacing
                    lastTouchX = event.getX(0)
                    lastTouchY = event.getY(0)
                    if (event.pointerCount > 1) {
                        startAngle = TouchGeometry.getRotationAngle(event)
                    }
                    if (event.pointerCount > 1) {
                        updateFocalPoint(event)
                    }
                    lastFocal[0] = focalX
                    lastFocal[1] = focalY
                    pointerChanged = false
                    TouchTimeHolder.lastTime = System.currentTimeMillis()
                    // The same Matrix instance is published each time, mutated in place.
                    onTouchCartoon.setValue(cartoonControlMatrix)
                    System.currentTimeMillis()
                    System.currentTimeMillis()
                }

            }
            // Only a drag resets mode here; zoom mode stays until the next ACTION_DOWN.
            MotionEvent.ACTION_UP -> {
                if (mode == MODE_DRAG) {
                    val x = event.getX(0)
                    val y = event.getY(0)
                    lastTouchX = x
                    lastTouchY = y
                    mode = MODE_NONE
                }
            }
            // Sets outside, so ACTION_MOVE does nothing until the next ACTION_DOWN clears it.
            MotionEvent.ACTION_OUTSIDE -> {
                outside = true
                mode = MODE_NONE
                pointerCoords = null
            }
            else -> {
            }
        }
    }

    /**
     * Averages the first two pointers, e.g. (100, 200) and (300, 400) give (200, 300); callers
     * ensure at least two pointers exist.
     */
    fun updateFocalPoint(ev: MotionEvent) {
        val x0 = ev.getX(0)
        val y0 = ev.getY(0)
        val x1 = ev.getX(1)
        val y1 = ev.getY(1)
        focalY = (y0 + y1) / 2.0f
        focalX = (x0 + x1) / 2.0f
        Log.v("focpoint", " $focalX $focalY")
    }

    /**
     * Puts the scale and rotation pivot at the image centre; call before gestures.
     */
    fun setImageSize(width: Float, height: Float) {
        pivotX = width / 2
        pivotY = height / 2
        translationY = pivotY
        imageHeight = height
        imageWidth = width
    }

    /**
     * Returning true consumes every event, so the view keeps receiving the rest of the gesture.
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
