/*
 * Wraps one sequence and detaches it once a capture completes after timeoutMs has passed since
 * this wrapper started.
 */
package camera.capture;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

class TimeoutCaptureSequence extends DelegatingCaptureSequence {
    private BaseCaptureSequence delegate;
    private long timeoutMs;
    private long startTime;

    TimeoutCaptureSequence(final long timeoutMs, final BaseCaptureSequence delegate) {
        this.timeoutMs = timeoutMs;
        this.delegate = delegate;
    }

    @Override
    public void onCaptureCompleted(final CameraSession session, final CaptureRequest request, final TotalCaptureResult
            result) {
        super.onCaptureCompleted(session, request, result);

        // Complete the delegate if the timeout expired.
        if (!isDone() && System.currentTimeMillis() > startTime + timeoutMs) {
            // Expiry is checked only on completed captures: started at 5000 with timeoutMs 1000, a
            // completion at 6001 detaches. super forwards this capture first, so a delegate that
            // finishes on it is already done and is not detached.
            getDelegate().detach(session);
        }
    }

    @Override
    protected void onStart(final CameraSession session) {
        // Recorded before super.onStart starts the delegate, so the timeout counts from this
        // start.
        startTime = System.currentTimeMillis();
        super.onStart(session);
    }

    @Override
    public BaseCaptureSequence getDelegate() {
        return delegate;
    }
}
