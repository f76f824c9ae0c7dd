package app.render2

import app.beforeafter.ZoomState
import u0.g_2
import v0.l0_2

/**
 * Applies the zoom state's zoom, pan and rotation to this layer.
 */
fun l0_2.applyZoomState(zoomState: ZoomState) {
    val zoom = zoomState.zoom
    this.f(zoom)
    this.l(zoom)
    val pan = zoomState.pan
    this.o(g_2.o(pan))
    this.e(g_2.p(pan))
    this.k(zoomState.rotation)
}
