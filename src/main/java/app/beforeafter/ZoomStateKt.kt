/*
 * Builds a ZoomState inside remember keyed on key, so the same instance survives recomposition and
 * is rebuilt only when key changes; a change to the other arguments alone keeps the old state.
 * Rotation is off by default here, unlike in the class.
 */
package app.beforeafter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * A factory for creating zoom state for being remembered in the composition.
 */
@Composable
fun rememberZoomState(
    initialZoom: Float = 1f,
    initialRotation: Float = 0f,
    minZoom: Float = 1f,
    maxZoom: Float = 5f,
    zoomEnabled: Boolean = true,
    panEnabled: Boolean = true,
    rotationEnabled: Boolean = false,
    limitPan: Boolean = false,
    key: Any? = Unit
): ZoomState {
    return remember(key1 = key) {
        ZoomState(
            initialZoom,
            initialRotation,
            minZoom,
            maxZoom,
            zoomEnabled,
            panEnabled,
            rotationEnabled,
            limitPan
        )
    }
}
