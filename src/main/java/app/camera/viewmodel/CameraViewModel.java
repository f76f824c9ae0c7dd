/*
 * Holds the camera screen's state for its UI: which lens faces the subject, the flash mode, and a
 * set of observable holders for messages, picker info, image path lists, a captured bitmap, a
 * countdown, grid visibility and recording. Lens and flash are plain fields changed by
 * toggleCamera and cycleFlashMode and read back through their getters, so changing them notifies
 * no observer. The observable holders are created once in the constructor and handed out by
 * getters; of them, the class itself only writes pickerInfoEvent, and the rest are set by whoever
 * holds the returned object.
 */
package app.camera.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lantanor.kgspicker.builder.PickerInfo;

import java.util.ArrayList;

import app.picker3.FlashMode;
import app.picker3.LensFacing;

import kotlin.NoWhenBranchMatchedException;

public final class CameraViewModel extends ViewModel {
    /**
     * Starts as REAR; only toggleCamera changes it afterwards.
     */
    private LensFacing cameraFacing;
    private FlashMode flashMode;

    /**
     * Created here but no getter or setter in this class reaches it.
     */
    private SingleLiveEvent<String> messageEvent;
    private SingleLiveEvent<PickerInfo> pickerInfoEvent;

    /**
     * Plain MutableLiveData rather than SingleLiveEvent, so each new observer receives the latest
     * list again, unlike the one-shot holders below.
     */
    private final MutableLiveData<ArrayList<String>> imagePaths;
    private final MutableLiveData<ArrayList<String>> selectedPaths;
    private final SingleLiveEvent<Bitmap> capturedBitmap;
    private final SingleLiveEvent<Integer> countdown;
    private final SingleLiveEvent<Boolean> gridVisible;
    private final SingleLiveEvent<Boolean> recording;

    public CameraViewModel(){
        flashMode = FlashMode.OFF;
        cameraFacing = LensFacing.REAR;
        messageEvent = new SingleLiveEvent<>();
        pickerInfoEvent = new SingleLiveEvent<>();
        imagePaths = new MutableLiveData<>();
        selectedPaths = new MutableLiveData<>();
        capturedBitmap = new SingleLiveEvent<>();
        countdown = new SingleLiveEvent<>();
        gridVisible = new SingleLiveEvent<>();
        recording = new SingleLiveEvent<>();
    }

    /**
     * Flips between FRONT and REAR, so two calls restore the starting lens. A null facing would
     * fail at the switch with a NullPointerException before reaching default; default covers any
     * other constant.
     */
    public final void toggleCamera() {
        LensFacing current = cameraFacing;
        LensFacing next;
        switch (current) {
            case FRONT:
                next = LensFacing.REAR;
                break;
            case REAR:
                next = LensFacing.FRONT;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        cameraFacing = next;
    }

    /**
     * Steps OFF to AUTO to ON and back to OFF; starting from OFF, three calls return to OFF.
     */
    public final void cycleFlashMode() {
        FlashMode current = flashMode;
        FlashMode next;
        switch (current) {
            case OFF:
                next = FlashMode.AUTO;
                break;
            case AUTO:
                next = FlashMode.ON;
                break;
            case ON:
                next = FlashMode.OFF;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        flashMode = next;
    }


    public final SingleLiveEvent<Integer> getCountdown() {
        return countdown;
    }

    public final LensFacing getCameraFacing() {
        return cameraFacing;
    }

    public final FlashMode getFlashMode() {
        return flashMode;
    }

    public final SingleLiveEvent<Bitmap> getCapturedBitmap() {
        return capturedBitmap;
    }

    public final SingleLiveEvent<PickerInfo> getPickerInfoEvent() {
        return pickerInfoEvent;
    }

    public final MutableLiveData<ArrayList<String>> getImagePaths() {
        return imagePaths;
    }

    public final MutableLiveData<ArrayList<String>> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Returns the holder itself, not a Boolean; callers observe or set it to read or change the
     * recording state.
     */
    public final SingleLiveEvent<Boolean> isRecording() {
        return recording;
    }

    public final SingleLiveEvent<Boolean> isGridVisible() {
        return gridVisible;
    }

    /**
     * Must run on the main thread, as LiveData.setValue requires; the value goes to one observer
     * only, per SingleLiveEvent.
     */
    public final void publishPickerInfo(PickerInfo info) {
        this.pickerInfoEvent.setValue(info);
    }
}
