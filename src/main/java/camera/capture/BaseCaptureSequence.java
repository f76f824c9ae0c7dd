/*
 * Base behaviour for capture sequences. It keeps the session, an integer state in which
 * Integer.MAX_VALUE means done, and the state listeners. attach registers with the session, then
 * starts the sequence at once or on the next capture start. setState notifies listeners and, on
 * completion, unregisters and calls onFinished. detach stops an unfinished sequence by forcing it
 * to done.
 */
package camera.capture;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The sequence base class implements method stubs for the {@link CaptureSequence} interface.
 */
public abstract class BaseCaptureSequence implements CaptureSequence {
    private final List<SequenceListener> listeners = new ArrayList<>();
    /**
     * True while a start is pending: attach sets it when no result exists yet, and it is cleared
     * once onCaptureStarted runs onStart, or on detach.
     */
    private boolean started;
    private int state;
    /**
     * Set by attach and by onStart. Composite sequences pass their session to children through
     * onStart, so children that are never attached still get one.
     */
    private CameraSession session;

    @Override
    public void onCaptureProgressed(final CameraSession session, final CaptureRequest request, final CaptureResult
            partialResult) {
    }

    @Override
    public void removeListener(final SequenceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void attach(final CameraSession session) {
        this.session = session;
        session.registerSequence(this);

        // Start right away if the session already has a result; otherwise start on the next capture.
        TotalCaptureResult result = session.getLastResult(this);
        if (result != null)
            onStart(session);
        else {
            started = true;
        }
    }

    @Override
    public void onCaptureStarted(final CameraSession session, final CaptureRequest request) {
        if (started) {
            onStart(session);
            started = false;
        }
    }

    @Override
    public final void detach(final CameraSession session) {
        session.unregisterSequence(this);

        if (!isDone()) {
            onStop(session);
            // setState(MAX_VALUE) then unregisters a second time and calls onFinished, so a
            // detached unfinished sequence ends the same way a finished one does.
            setState(Integer.MAX_VALUE);
        }

        started = false;
    }

    @Override
    public void onCaptureCompleted(final CameraSession session, final CaptureRequest request, final TotalCaptureResult
            result) {

    }

    @Override
    public void addListener(final SequenceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // Notify the receiver to get the current state.
            listener.onStateChanged(this, getState());
        }
    }

    protected CameraSession getSession() {
        return session;
    }

    /**
     * Returns the internal state. A completed capture sequence is at
     * {@link Integer#MAX_VALUE Integer.MAX_VALUE}.
     */
    public final int getState() {
        return state;
    }

    /**
     * Returns the completed state.
     */

    public boolean isDone() {
        return state == Integer.MAX_VALUE;
    }

    protected void onStop(final CameraSession session) {

    }

    protected void onFinished(final CameraSession session) {

    }

    protected void onStart(final CameraSession session) {
        this.session = session;
    }

    protected <T> T getCharacteristic(final CameraCharacteristics.Key<T> key, final T fallback) {
        T result = session.getCharacteristics(this).get(key);
        return result != null ? result : fallback;
    }


    protected final void setState(final int state) {
        // Setting the current value again does nothing, so a repeated completion neither
        // re-notifies listeners nor re-runs onFinished.
        if (state != this.state) {
            this.state = state;
            // Iterating a copy lets listeners remove themselves during the notification, as the
            // sequential runner's listeners do.
            for (SequenceListener listener : new ArrayList<>(listeners)) {
                listener.onStateChanged(this, this.state);
            }
            if (this.state == Integer.MAX_VALUE) {
                session.unregisterSequence(this);
                onFinished(session);
            }
        }
    }
}
