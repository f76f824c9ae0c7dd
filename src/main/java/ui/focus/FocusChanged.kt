/*
 * Adds a focus-change callback as a composed modifier: each use site remembers the last FocusState
 * it reported and forwards only differing states from onFocusEvent, listing the callback in the
 * inspector info.
 */
package ui.focus

import androidx.compose.ui.platform.debugInspectorInfo
import runtime.mutableStateOf
import runtime.remember
import ui.Modifier
import ui.composed

fun Modifier.onFocusChanged(onFocusChanged: (FocusState) -> Unit): Modifier
{
    return composed(debugInspectorInfo {
        name = "onFocusChanged"
        properties["onFocusChanged"] = onFocusChanged
    }) {
        // Only changes of the focus state are passed on to the callback
        val lastState = remember { mutableStateOf<FocusState?>(null) }
        Modifier.onFocusEvent { focusState ->
            if (lastState.value != focusState) {
                lastState.value = focusState
                onFocusChanged(focusState)
            }
        }
    }
}
