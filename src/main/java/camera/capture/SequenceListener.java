package camera.capture;

/**
 * BaseCaptureSequence also calls this once when the listener is added, passing the current state.
 */
public interface SequenceListener {
    /**
     * The capture sequence's state has changed. A state of {@link Integer#MAX_VALUE} means the sequence is
     * completed.
     */
    void onStateChanged(CaptureSequence sequence, int state);
}
