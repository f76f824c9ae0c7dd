/*
 * Process-wide holder for the picker's selection callback, stored in a static field behind the
 * INSTANCE singleton.
 */
package app.picker3;

import com.lantanor.kgspicker.builder.PickerCallback;

import kotlin.jvm.internal.Intrinsics;

public final class PickerCallbackHolder {
    private static PickerCallback callback;

    public static final PickerCallbackHolder INSTANCE = new PickerCallbackHolder();

    private PickerCallbackHolder() {
    }

    public final PickerCallback getCallback() {
        PickerCallback it = callback;
        if (it == null) {
            // Until setCallback runs, each call returns a fresh EmptyPickerCallback that ignores
            // the selection.
            return new EmptyPickerCallback();
        }
        Intrinsics.checkNotNull(it);
        return it;
    }

    public final void setCallback(PickerCallback pickercallback) {
        Intrinsics.checkNotNullParameter(pickercallback, "pickercallback");
        callback = pickercallback;
    }
}
