/*
 * Turns touches on a view into pan moves, pinch scaling and stroke segments. A single finger moves
 * two pan matrices and, after each accepted step of at least 5 px, posts a StrokeSegment in
 * content coordinates. Two fingers scale and translate spiralMatrix about their midpoint, and they
 * pan by the smaller shared finger motion. Scale and origin are edited on working copies during a
 * gesture and committed at ACTION_UP or ACTION_CANCEL. configure must run before drawing. Touches
 * are handled only while enabled is true.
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
import kotlin.math.abs
import kotlin.math.hypot

class PathTouchController(
    imageView: ImageView?,
    spiralControllMatrix: Matrix,
    ontouchPotrait: MutableLiveData<Matrix>,
    dot: ImageView?,
    handle: ImageView?,
    isChangedOrTouched: MutableLiveData<Int>,
    pathdata: MutableLiveData<StrokeSegment>
) : View.OnTouchListener {
    private var mode = 0
    private var startSpacing = 1f
    private var startAngle = 0f
    private var dx = 0f
    private var dy = 0f
    private var pointerCoords: FloatArray? =
        null
    private val midPoint = PointF()
    private val downPoint = PointF()
    private var lastY = 0f
    private var lastX = 0f
    /**
     * The caller's Matrix object, scaled and translated in place during zoom and posted on
     * matrixOutput.
     */
    var spiralMatrix: Matrix
    private val matrixOutput: MutableLiveData<Matrix>
    private var yRef = 0f
    private var pointerY1 = 0f
    private var pointerY2 = 0f
    private var pointerX1 = 0f
    private var pointerX2 = 0f
    /**
     * Working copy of fitHeight for the current gesture; it is multiplied by each accepted zoom
     * step and checked against minScale and maxScale.
     */
    private var scale = 0f
    private var outside = false
    /**
     * Pen position in view coordinates, seeded from panXTotal/panYTotal on down and advanced by
     * each accepted drag step.
     */
    private var dragX = 0f
    private var dragY = 0f
    private var initialOffset = 0f
    /**
     * Committed zoom level; fitHeight / yRef is the factor that turns view distances into content
     * distances for strokes.
     */
    private var fitHeight = 0f
    private var prevScale = 0f
    private var maxScale = 0f
    private var minScale = 0f
    /**
     * The caller's PointF from configure, so the write-back at gesture end changes that object.
     */
    private var origin: PointF = PointF()
    /**
     * Working copy of origin during a gesture, moved and scaled along with spiralMatrix.
     */
    private var originOffset: PointF = PointF()
    private var dragged = false
    private var viewWidth = 3f
    private var yRefW = 0f
    private val stateListener: MutableLiveData<Int>
    private val pathListener: MutableLiveData<StrokeSegment>
    /**
     * While false, onTouch returns false and the event is left to other handlers.
     */
    var enabled = false
    /**
     * Current pan point in view coordinates; it jumps to the finger on down and follows drags and
     * shared zoom motion.
     */
    var panX = 0f
    var panY = 0f
    /**
     * These take the same down jumps and drag deltas as panX/panY, but not the zoom-time steps.
     */
    var panYTotal = 0f
    var panXTotal = 0f
    private var needsRedraw = false

    /**
     * Both pan matrices receive identical translations in every branch.
     */
    var panMatrix = Matrix()
        private set
    var panMatrixCopy = Matrix()
        private set
    private var defaultRadius = 300f
    private var moved = false

    init {
        Log.d(
            "MAMAAAAAA",
            "sita"
        )
        stateListener = isChangedOrTouched
        spiralMatrix = spiralControllMatrix
        pathListener = pathdata
        matrixOutput = ontouchPotrait
    }

    private fun handleTouch(v: View, event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 2 marks a touch start; ACTION_UP or ACTION_CANCEL posts 1 only if a drag step
                // was accepted.
                stateListener.value = 2
                dragged = false
                viewWidth = v.height.toFloat()
                Log.d(
                    "MYSEQUENCE",
                    "Action_Down" + viewWidth
                )
                lastX = event.getX()
                lastY = event.getY()
                downPoint[event.getX()] = event.getY()
                val x = event.getX()
                val y = event.getY()
                // Example: panX 100 and a touch at x 160 shift both pan matrices by 60, and panX
                // becomes 160.
                panMatrix.postTranslate(x - panX, y - panY)
                panMatrixCopy.postTranslate(x - panX, y - panY)
                panXTotal += x - panX
                dragX = panXTotal
                panYTotal += y - panY
                dragY = panYTotal
                panX = x
                panY = y
                matrixOutput.value = spiralMatrix
                outside = false
                mode = MODE_DRAG
                pointerCoords = null
                // Working copies start from the committed values, so a gesture can change them and
                // commit once at its end.
                originOffset.x = origin.x
                originOffset.y = origin.y
                scale = fitHeight
                prevScale = initialOffset
            }

            MotionEvent.ACTION_OUTSIDE -> {
                Log.d(
                    "MYSEQUENCE",
                    "Action_OutSide"
                )
                outside = true
                mode = MODE_NONE
                pointerCoords = null
                Log.d(
                    "MYSEQUENCE",
                    "Action_UPointer _ p"
                )
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.d(
                    "MYSEQUENCE",
                    "Action_Pointer_Down"
                )
                startSpacing = TouchGeometry.getPointerDistance(event)
                // Two fingers within 10 px of each other do not start zoom.
                if (startSpacing > 10f) {
                    TouchGeometry.getMidpoint(midPoint, event)
                    mode = MODE_ZOOM
                    moved = true
                }
                needsRedraw = true
                // Start positions of both fingers; zoom moves measure each finger's displacement
                // from these.
                pointerCoords = FloatArray(4)
                pointerCoords!![0] = event.getX(0)
                pointerCoords!![1] = event.getX(1)
                pointerCoords!![2] = event.getY(0)
                pointerCoords!![3] = event.getY(1)
                lastY = event.getY(0)
                lastX = event.getX(0)
                pointerX1 = pointerCoords!![0]
                pointerX2 = pointerCoords!![1]
                pointerY1 = pointerCoords!![2]
                pointerY2 = pointerCoords!![3]
                // Here dx and dy are the fields: the pan offset already applied during this zoom,
                // reset for the new pair of fingers.
                dx = 0f
                dy = 0f
                startAngle = TouchGeometry.getRotationAngle(event)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // The remaining finger neither pans nor draws until a new ACTION_DOWN.
                mode = MODE_NONE
                pointerCoords = null
                needsRedraw = true
                Log.d(
                    "MYSEQUENCE",
                    "Action_UPointer _ p"
                )
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Log.d(
                    "MYSEQUENCE",
                    "Action_Up"
                )
                if (dragged) {
                    stateListener.value = 1
                }
                // Commits the working scale and origin; a gesture with no accepted zoom step
                // writes back the same values.
                fitHeight = scale
                initialOffset = prevScale
                origin.x = originOffset.x
                origin.y = originOffset.y
                moved = false
                if (mode == MODE_DRAG) {
                    val x = event.getX()
                    lastY = event.getY()
                    lastX = x
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (outside) {
                    return
                }
                if (mode == MODE_DRAG) {
                    Log.d(
                        "MYSEQUENCE",
                        "Action_Drag"
                    )
                    // These locals shadow the dx/dy fields. lastX/lastY move only when a step is
                    // accepted, so small moves add up until they reach 5 px from the last accepted
                    // point.
                    val dx = event.getX() - lastX
                    val dy = event.getY() - lastY
                    val u = hypot(dx.toDouble(), dy.toDouble())
                    if (u >= 5) {
                        dragged = true
                        panY += dy
                        panX += dx
                        panYTotal += dy
                        panXTotal += dx
                        panMatrix.postTranslate(dx, dy)
                        panMatrixCopy.postTranslate(dx, dy)
                        lastX = event.getX()
                        lastY = event.getY()
                        // Example: dragX 300, origin.x 100 and fitHeight twice yRef give x1 = 100;
                        // with dx 20, x = 110.
                        val x1 = (dragX - origin.x) / (fitHeight / yRef)
                        val y1 = (dragY - origin.y) / (fitHeight / yRef)
                        val x = (dragX - origin.x + dx) / (fitHeight / yRef)
                        val y = (dragY - origin.y + dy) / (fitHeight / yRef)
                        pathListener.value = StrokeSegment(x1, y1, x, y, fitHeight / yRef)
                        Log.d("PATHHASNOT", "$x1 $y1   $x   $y $dx $dy")
                        dragX = dragX + dx
                        dragY = dragY + dy
                    }
                }
                if (mode == MODE_ZOOM && event.pointerCount == 2) {
                    val newDist = TouchGeometry.getPointerDistance(event)
                    if (newDist > 0f) {
                        val total = event.getX(0) + event.getX(1)
                        val totalY = event.getY(0) + event.getY(1)
                        val cx = total / 2
                        val cy = totalY / 2
                        // The ratio is taken against the previous event's spacing, so scaling is
                        // applied step by step.
                        val scale = newDist / startSpacing

                        // Example: yRef 800 allows a scale from 200 to 8000; a scale of 800 with a
                        // ratio of 1.1 is accepted and becomes 880.
                        if (this.scale * scale >= minScale && this.scale * scale <= maxScale && newDist > AppUtils.dpToPx(
                                100
                            )
                        ) {
                            // originOffset goes through TouchGeometry.scaleFromPivot with the same
                            // midpoint and ratio that spiralMatrix is scaled by.
                            originOffset.x = TouchGeometry.scaleFromPivot(
                                originOffset.x.toDouble(),
                                cx.toDouble(), newDist.toDouble() / startSpacing
                            ).toFloat()
                            originOffset.y = TouchGeometry.scaleFromPivot(
                                originOffset.y.toDouble(),
                                cy.toDouble(), newDist.toDouble() / startSpacing
                            ).toFloat()
                            prevScale *= newDist / startSpacing
                            this.scale *= newDist / startSpacing
                            spiralMatrix.postScale(
                                newDist / startSpacing,
                                newDist / startSpacing,
                                cx,
                                cy
                            )
                        }
                        // Spacing is re-baselined even when a step is rejected, so the rejected
                        // change is dropped rather than saved up.
                        startSpacing = newDist
                        // The midpoint's travel since the previous event is applied to both the
                        // matrix and originOffset.
                        val deltaX = cx - midPoint.x
                        val deltaY = cy - midPoint.y
                        spiralMatrix.postTranslate(deltaX, deltaY)
                        originOffset.x += deltaX
                        originOffset.y += deltaY
                        val newPointerX1 = event.getX(0)
                        val newPointerY1 = event.getY(0)
                        val newPointerX2 = event.getX(1)
                        val newPointerY2 = event.getY(1)
                        // Differences are start minus current, so a finger moving right gives a
                        // negative value.
                        val signX1 = sign(pointerX1.toDouble() - newPointerX1)
                        val signX2 = sign(pointerX2.toDouble() - newPointerX2)
                        val signY1 = sign(pointerY1.toDouble() - newPointerY1)
                        val signY2 = sign(pointerY2.toDouble() - newPointerY2)
                        val minDx = smallerAbs(
                            pointerX1.toDouble() - newPointerX1,
                            pointerX2.toDouble() - newPointerX2
                        )
                            .toFloat()
                        val minDy = smallerAbs(
                            pointerY1.toDouble() - newPointerY1,
                            pointerY2.toDouble() - newPointerY2
                        )
                            .toFloat()
                        // both pointers moved the same way: follow the smaller of the two moves
                        if (signX1 == signX2) {
                            // Example: fingers moved +30 and +20 in x, giving differences of -30
                            // and -20 and a target of +20; with dx already 15, the step is +5.
                            val stepX = -minDx - dx
                            dx += stepX
                            panX += stepX
                            panMatrix.postTranslate(stepX, 0f)
                            panMatrixCopy.postTranslate(stepX, 0f)
                        }
                        // When fingers move apart or together on an axis their signs differ, so
                        // that axis gets no pan.
                        if (signY1 == signY2) {
                            val stepY = -minDy - dy
                            dy += stepY
                            panY += stepY
                            panMatrix.postTranslate(0f, stepY)
                            panMatrixCopy.postTranslate(0f, stepY)
                        }
                        moved = true
                        matrixOutput.value = spiralMatrix
                    }
                    startSpacing = newDist
                    TouchGeometry.getMidpoint(midPoint, event)
                }
            }
        }
    }

    /**
     * Returns whichever argument has the smaller magnitude; on a tie it returns a.
     */
    fun smallerAbs(a: Double, b: Double): Double {
        return if (abs(a) > abs(b)) {
            b
        } else a
    }

    /**
     * Returns 1 for zero and positive values and -1 otherwise.
     */
    fun sign(value: Double): Int {
        return if (value >= 0.0) {
            1
        } else -1
    }

    /**
     * fitHeight and yRef both become yRef, so the content factor starts at 1, and the limits are
     * 0.25 and 10 times yRef. Until this runs, yRef is 0 and the factor is 0/0.
     */
    fun configure(scale: Float, yRef: Float, origin: PointF) {
        fitHeight = yRef
        initialOffset = scale
        yRefW = scale
        this.yRef = yRef
        maxScale = yRef * 10
        minScale = yRef * .25f
        this.origin = origin
    }

    /**
     * Returning true consumes the sequence, so later events of the same touch keep arriving here.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!enabled) {
            return false
        }
        handleTouch(v, event)
        return true
    }

    companion object {
        private const val MODE_NONE = 0
        private const val MODE_DRAG = 1
        private const val MODE_ZOOM = 2
    }
}
