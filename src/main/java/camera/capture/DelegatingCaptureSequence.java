package camera.capture;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * A capture sequence managing a single other sequence, the delegate. Callbacks are forwarded to the delegate.
 * <p/>
 * This sequence's state is always forwarded and matches its underlying sequence.
 */
public abstract class DelegatingCaptureSequence extends BaseCaptureSequence {
    private SequenceListener delegateListener;

    /**
     * Must return the same instance every time, because onStart attaches a state listener to the
     * returned object.
     */
    public abstract BaseCaptureSequence getDelegate();

    @Override
    public void onCaptureProgressed(final CameraSession session, final CaptureRequest request, final
            CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        getDelegate().onCaptureProgressed(session, request, partialResult);
    }

    @Override
    public void onCaptureStarted(final CameraSession session, final CaptureRequest request) {
        super.onCaptureStarted(session, request);
        getDelegate().onCaptureStarted(session, request);
    }

    @Override
    public void onCaptureCompleted(final CameraSession session, final CaptureRequest request, final
            TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        getDelegate().onCaptureCompleted(session, request, result);
    }

    @Override
    protected void onStop(final CameraSession session) {
        super.onStop(session);
        // Stopping does not change state. detach sets MAX_VALUE afterwards.
        getDelegate().onStop(session);
    }

    @Override
    protected void onStart(final CameraSession session) {
        super.onStart(session);

        // Adding the listener reports the delegate's current state at once, so this sequence
        // mirrors it before the delegate starts. The listener from a previous start is removed
        // here, outside of the delegate's listener notification.
        if (delegateListener != null) {
            getDelegate().removeListener(delegateListener);
        }
        delegateListener = new SequenceListener() {
            @Override
            public void onStateChanged(final CaptureSequence sequence, final int state) {
                // Setting MAX_VALUE here also unregisters this sequence and calls onFinished.
                setState(state);
            }
        };
        getDelegate().addListener(delegateListener);
        // The delegate is started through onStart rather than attach, so it is never registered
        // with the session. Callbacks reach it only through this wrapper.
        getDelegate().onStart(session);
    }
}
