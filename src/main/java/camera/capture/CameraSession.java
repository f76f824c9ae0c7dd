package camera.capture;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * The session that capture sequences are attached to.
 */
public interface CameraSession {
    /**
     * Submits a request builder for the given sequence.
     */
    void submitRequest(CaptureSequence sequence, CaptureRequest.Builder seed) throws CameraAccessException;

    /**
     * Creates a request builder for the given sequence.
     */
    CaptureRequest.Builder createRequestBuilder(CaptureSequence sequence);

    /**
     * BaseCaptureSequence.getCharacteristic returns its fallback when a key is absent here.
     */
    CameraCharacteristics getCharacteristics(CaptureSequence sequence);

    /**
     * When this is null, attach defers onStart to the next onCaptureStarted.
     */
    TotalCaptureResult getLastResult(CaptureSequence sequence);

    void startRepeating(CaptureSequence sequence);

    /**
     * Registers a {@link CaptureSequence CaptureSequence} with this session. Sequences call this when they are
     * attached.
     */
    void registerSequence(CaptureSequence sequence);

    /**
     * Removes a {@link CaptureSequence CaptureSequence} from this session. Sequences call this when they are
     * detached or finish.
     */
    void unregisterSequence(CaptureSequence sequence);
}
