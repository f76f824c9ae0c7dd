/*
 * Detects multi-pointer pan, zoom and rotation gestures in a Compose pointer input scope, with
 * down and up callbacks, a tracked main pointer and optional consumption. Each gesture starts at
 * the first down, even one already consumed, and adds up movement until it passes the touch slop.
 * From then on it reports per-event deltas to onGesture. The loop ends when every pointer is up or
 * another handler consumes a change, and onUp then receives the last tracked pointer.
 */
package app.gesture

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import kotlin.math.abs

suspend fun PointerInputScope.detectTransformGestures(
    panZoomLock: Boolean = false,
    consume: Boolean = true,
    onDown: (PointerInputChange) -> Unit = {},
    onGesture: (centroid: Offset, pan: Offset, zoom: Float, rotation: Float, main: PointerInputChange, change: List<PointerInputChange>) -> Unit,
    onUp: (PointerInputChange) -> Unit = {}
) {
    forEachGesture {
        awaitPointerEventScope {
            var rotation = 0f
            var zoom = 1f
            var pan = Offset.Zero
            var slopTriggered = false
            val touchSlop = viewConfiguration.touchSlop
            var lockedToPanZoom = false
            val down = awaitFirstDown(requireUnconsumed = false)
            onDown(down)
            var controlPointerInputChange = down
            var pointerId = controlPointerInputChange.id
            var event: PointerEvent = awaitPointerEvent()
            while (true) {
                // A change consumed elsewhere cancels the gesture: onGesture is not called for
                // this event, and the loop exits below.
                val canceled = event.changes.any { it.isConsumed }
                if (!canceled) {

                    // Follow the pointer that started the gesture, or the first one if it is gone
                    controlPointerInputChange =
                        event.changes.firstOrNull { it.id == pointerId } ?: event.changes.first()
                    pointerId = controlPointerInputChange.id
                    val zoomChange = event.calculateZoom()
                    val rotationChange = event.calculateRotation()
                    val panChange = event.calculatePan()
                    if (!slopTriggered) {
                        zoom *= zoomChange
                        rotation += rotationChange
                        pan += panChange
                        val centroidSize =
                            event.calculateCentroidSize(useCurrent = false)
                        // Turns the accumulated zoom and rotation into pixel distances at the
                        // centroid's radius, so they can be compared with touchSlop. For example,
                        // zoom 1.2 at centroid size 50 gives 10 px, and 10 degrees at size 50
                        // gives about 8.7 px.
                        val zoomMotion = abs(1 - zoom) * centroidSize
                        val rotationMotion = abs(Math.PI.toFloat() * rotation * centroidSize / 180f)
                        val panMotion = pan.getDistance()

                        if ((zoomMotion > touchSlop) || rotationMotion > touchSlop || panMotion > touchSlop) {
                            // With panZoomLock, a gesture that passes the slop before rotation
                            // does reports zero rotation until it ends.
                            lockedToPanZoom = panZoomLock && rotationMotion < touchSlop
                            slopTriggered = true
                        }
                    }
                    // Runs on the same event that crossed the slop, so that event's deltas are
                    // reported, while movement from earlier events is not.
                    if (slopTriggered) {
                        val centroid = event.calculateCentroid(useCurrent = false)
                        val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange
                        if ((effectiveRotation != 0f) || (zoomChange != 1f) || (panChange != Offset.Zero)) {

                            onGesture(
                                centroid,
                                panChange,
                                zoomChange,
                                effectiveRotation,
                                controlPointerInputChange,
                                event.changes
                            )
                        }
                        if ((consume)) {
                            // Only moved changes are consumed, and only after the slop is passed.
                            event.changes.forEach { if (it.positionChanged()) it.consume() }
                        }
                    }
                }
                if ((canceled) || event.changes.all { !(it.pressed) }) break
                event = awaitPointerEvent()
            }
            onUp(controlPointerInputChange)
        }
    }

}
