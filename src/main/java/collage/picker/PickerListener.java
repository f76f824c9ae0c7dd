/*
 * Relays the picker fragment's selection events to the PickerConfig held by the
 * PickerPermissionListener that created it. On Next, it first removes the fragment from the same
 * container, animating when shouldPass is true, and then calls finish.
 */
package collage.picker;

import android.graphics.Point;

import app.picker.SelectionCallback;

import java.util.ArrayList;

class PickerListener implements SelectionCallback {
    final PickerPermissionListener listener;

    PickerListener(PickerPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNextClicked() {
        PickerLauncher.closePicker(listener.fragmentManager, listener.containerId, listener.shouldPass);
        listener.pickerConfig.finish();
    }

    @Override
    public void onSelectionRestored(ArrayList<String> paths, ArrayList<Point> points) {
        // Exceptions from deliverSelection are printed and not rethrown to the fragment.
        try {
            listener.pickerConfig.deliverSelection(paths, points);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectionConfirmed() {
        listener.pickerConfig.confirmSelection();
    }

    @Override
    public void onSelectionCancelled() {
        listener.pickerConfig.cancel();
    }
}
