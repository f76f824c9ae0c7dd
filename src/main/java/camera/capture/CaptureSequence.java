package camera.capture;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * A capture sequence is attached to a {@link CameraSession} and receives its capture callbacks.
 * Its progress is reported as a state; {@link Integer#MAX_VALUE} means the sequence is completed.
 */
public interface CaptureSequence {
    /**
     * Attaches this sequence to the session.
     */
    void attach(CameraSession session);

    /**
     * Detaches this sequence from the session.
     */
    void detach(CameraSession session);

    /**
     * Called when a capture starts.
     */
    void onCaptureStarted(CameraSession session, CaptureRequest request);

    /**
     * Called when intermediate partial results are available.
     */
    void onCaptureProgressed(CameraSession session, CaptureRequest request, CaptureResult partialResult);

    /**
     * Called when all capture results are available.
     *
     * @param result Result for the current CaptureRequest
     */
    void onCaptureCompleted(CameraSession session, CaptureRequest request, TotalCaptureResult result);

    /**
     * Add a listener for state changes. If the listener is already added, this is a noop.
     */
    void addListener(SequenceListener listener);

    /**
     * Remove a previously added listener. If the listener hasn't been added, this is a noop.
     */
    void removeListener(SequenceListener listener);
}
