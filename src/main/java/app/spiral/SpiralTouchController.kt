/*
 * Turns touch gestures on a view into changes of a shared Matrix and publishes that matrix to
 * matrixCallback after every move. One finger drags by the change in pointer 0's position. Two
 * fingers pan by the movement of their midpoint; once they are more than 100 dp apart, the matrix
 * is also scaled by the ratio of the new finger distance to the previous one and rotated by the
 * angle change, both about the centre given to setViewCenter. Position, distance, angle and focus
 * from each event are kept in fields and compared with the next move, so every change is
 * incremental.
 */
package app.spiral

import android.graphics.Matrix
import android.graphics.PointF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.dalbemex.TouchGeometry
import app.util.AppUtils

class SpiralTouchController(private val imageView: ImageView,
                            private var transform:Matrix, private val matrixCallback:MutableLiveData<Matrix>) : View.OnTouchListener  {

   private var lastX = 0f
   private var lastY = 0f
    private var pointerCoords: FloatArray? = null
   /**
    * Set by ACTION_OUTSIDE; while true every move is ignored until the next ACTION_DOWN.
    */
   private var outside = false
   private var gestureDeltaX = 0f
   private var gestureDeltaY = 0f
   private var startAngle: Float = 0.toFloat()
   private var angle: Float = 0.toFloat()
   // 0 = none, 1 = drag, 2 = pinch
   private var mode = 0
   private var xOffset: Float = 0.toFloat()
   private var yOffset: Float = 0.toFloat()
   private var imageW: Float = 0.toFloat()
   private var imageH: Float = 0.toFloat()
   /**
    * True after a pointer goes down or up; the next move takes lastX and lastY from history and
    * skips the drag step, avoiding a jump when the pointer at index 0 changes.
    */
   private var firstMultiTouchEvents: Boolean = false
   private var focusx: Float = 0.toFloat()
   private var focusy: Float = 0.toFloat()
   private var centerX: Float = 0.toFloat()
   private var centerY: Float = 0.toFloat()
   private var x0: Float = 0.toFloat()
   private var x1: Float = 0.toFloat()
   private var y0: Float = 0.toFloat()
   private var y1: Float = 0.toFloat()
   private val mprevDist = PointF()
   /**
    * Finger distance from the previous event, used as the divisor of the scale ratio rather than
    * as a zoom level.
    */
   private var scale = 1.0f
   private val midPoint = PointF()
   /**
    * Midpoint from the previous event, so the pinch pan is the midpoint's movement between events.
    */
   private val focusPoint = FloatArray(2)

    companion object {
        const val MAX_HISTORY = 8
    }

    init {
       Log.d("MAMAAAAAA","sita")
    }


    private fun handleTouch(v:View,event: MotionEvent, imageView: ImageView){


        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN
            -> {

                Log.v("text", "ACTION_DOWN")
                xOffset = (v.height - imageH) / 2


                yOffset = (v.width - imageW) / 2


                // Anchor for the first drag delta.
                lastX = event.getX(0)
                lastY = event.getY(0)
                mprevDist.set(event.getX(0), event.getY(0))

                outside = false
                mode = 1
                pointerCoords = null
return

            }

            MotionEvent.ACTION_UP -> {
                if (mode == 1) {
                    lastX = event.getX(0)
                    lastY = event.getY(0)
                    mode = 0
                }
                return
            }

            MotionEvent.ACTION_POINTER_UP -> {
                mode = 1
                pointerCoords = null
                Log.v("text", "ACTION_POINTER_UP " + event.actionIndex)
                firstMultiTouchEvents = true
                return
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.v("text", "ACTION_Pointer_DOWN " + event.actionIndex)
                firstMultiTouchEvents=true
                scale = TouchGeometry.getPointerDistance(event)
                // Pinch mode starts only if the fingers are more than 10 px apart; otherwise mode
                // stays 1 and moves drag.
                if (scale > 10f) {
                    TouchGeometry.getMidpoint(midPoint, event)
                    updateFocusPoint(event)
                    focusPoint[0] = focusx
                    focusPoint[1] = focusy
                    mode = 2
                }

                pointerCoords = floatArrayOf(event.getX(0), event.getX(1), event.getY(0), event.getY(1))
                x0 = pointerCoords!![0]
                x1 = pointerCoords!![1]
                y0 = pointerCoords!![2]
                y1 = pointerCoords!![3]
                gestureDeltaX = 0f
                gestureDeltaY = 0f
                // Baseline for the rotation on the next move.
                startAngle = TouchGeometry.getRotationAngle(event)
                return
            }

            MotionEvent.ACTION_MOVE -> {

                if (outside) {
                    return
                }

                var dist = 0f

                // With one pointer dist stays 0, which is below 100 dp, so the drag branch is
                // taken.
                if (event.pointerCount != 1) {
                    dist = TouchGeometry.getPointerDistance(event)
                }

                if(firstMultiTouchEvents) {
                    val size = event.historySize
                    if(size>0) {
                        lastX = event.getHistoricalX(0)
                        lastY = event.getHistoricalY(0)
                    }
                }

                // Drag also runs in pinch mode while the fingers are under 100 dp apart, moving by
                // pointer 0's delta.
                if((mode==1 || dist < AppUtils.dpToPx(100)) && !firstMultiTouchEvents){
                    Log.d("drag_check","sddddd ${event.x} ${event.y}")
                    val currentX= event.getX(0)
                    val currentY= event.getY(0)
                    transform.postTranslate(event.getX(0) - lastX, event.getY(0) - lastY)
                }else if(mode==2 && event.pointerCount == 2){

                    // update the focus for panning
                    updateFocusPoint(event)
                    // The pan is applied in screen space with postTranslate, while scale and
                    // rotation are applied in the matrix's local space with preScale and
                    // preRotate.
                    transform.postTranslate(focusx - focusPoint[0], focusy - focusPoint[1])

                    Log.d("scale_check","viewTransformation: $dist ${scale}")
                    if (dist > AppUtils.dpToPx(100)) {
                        // Example: a previous distance of 400 px and a current one of 440 px give
                        // a factor of 1.1 on both axes.
                        transform.preScale(dist / scale, dist / scale, centerX, centerY)

                        if (pointerCoords != null) {
                            angle = TouchGeometry.getRotationAngle(event)

                            transform.preRotate(angle - startAngle, centerX, centerY)
                        }

                    }
                }

                // Storing this event's values makes the next move's scale, angle and pan relative
                // to it.
                scale = dist

                lastX= event.getX(0)
                lastY = event.getY(0)

                if (event.pointerCount > 1) {
                    startAngle = TouchGeometry.getRotationAngle(event)
                }
                if (event.pointerCount > 1) {
                    updateFocusPoint(event)
                }


                focusPoint[0] = focusx
                focusPoint[1] = focusy
                firstMultiTouchEvents = false
                // The same Matrix instance is posted each time, so observers receive the mutated
                // object; setting value needs the main thread, where touch events arrive.
                matrixCallback.value=transform

                System.currentTimeMillis()
                System.currentTimeMillis()
                return
            }

            // Falls through to the final return; outside stays set until the next ACTION_DOWN.
            MotionEvent.ACTION_OUTSIDE -> {
                outside = true
                mode = 0
                pointerCoords = null
            }
        }

        return
    }

    fun updateFocusPoint(ev: MotionEvent) {
        // Needs at least two pointers in the event.
        val x0 = ev.getX(0)
        val y0 = ev.getY(0)
        val x1 = ev.getX(1)
        val y1 = ev.getY(1)
        focusy=(y0+y1)/2
        focusx=(x0+x1)/2
        Log.v("focpoint"," "+focusx+" "+focusy)

    }

    /**
     * Needs the view's size before pinching; until then the scale and rotation pivot stays at (0,
     * 0).
     */
    fun setViewCenter(width: Float, height: Float) {
        centerX=width/2
        centerY=height/2
        imageH=height
        imageW=width
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        v.bringToFront()
        handleTouch(v,event, imageView)

        // Always consumes the event, so the rest of the gesture, including extra pointers, keeps
        // arriving here.
        return true
    }

}
