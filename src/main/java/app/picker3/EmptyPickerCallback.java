package app.picker3;

import com.lantanor.kgspicker.builder.PickerCallback;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

// Used when no callback has been set; the selection is ignored.
public final class EmptyPickerCallback implements PickerCallback {
    EmptyPickerCallback() {
    }

    /**
     * Throws if imageList is null, and otherwise does nothing.
     */
    @Override
    public void OnImagesSelected(ArrayList<String> imageList) {
        Intrinsics.checkNotNullParameter(imageList, "imageList");
    }
}
