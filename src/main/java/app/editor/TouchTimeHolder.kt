/*
 * Holds the wall-clock millis of ImageTouchController's latest move event.
 */
package app.editor

object TouchTimeHolder {
    var lastTime: Long = 0
}
