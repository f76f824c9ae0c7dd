/*
 * Runs capture sequences one after another. Only the current child, tracked by currentIndex,
 * receives callbacks. When it completes, the next child is started with this sequence's session.
 * This sequence completes when the last child completes and does not mirror the children's
 * intermediate states.
 */
package camera.capture;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.List;

class SequentialCaptureSequence extends BaseCaptureSequence {
    private final List<BaseCaptureSequence> sequences;
    /**
     * -1 before construction; the constructor's first advance moves it to 0.
     */
    private int currentIndex = -1;

    SequentialCaptureSequence(final List<BaseCaptureSequence> sequences) {
        this.sequences = sequences;
        // Selects the first child and listens to it without starting it; onStart starts it later.
        advance();
    }

    private void advance() {
        final boolean wasNotStarted = currentIndex == -1;

        // If we're at the end, we have finished and shall stop.
        if (currentIndex == sequences.size() - 1) {
            setState(Integer.MAX_VALUE);
        } else {
            sequences.get(++currentIndex).addListener(new SequenceListener() {
                @Override
                public void onStateChanged(final CaptureSequence sequence, final int state) {
                    if (state == Integer.MAX_VALUE) {
                        // The listener drops itself before advancing, so a finished child no
                        // longer drives this sequence.
                        sequence.removeListener(this);
                        // For example, with three children, construction selects index 0. Its
                        // completion starts index 1, and that one's completion starts index 2.
                        // When index 2 completes, currentIndex equals size - 1, so this sequence
                        // completes.
                        advance();
                    }
                }
            });

            // Every sequence after the first is started here; the first one is started by onStart.
            if (!wasNotStarted) {
                sequences.get(currentIndex).onStart(getSession());
            }
        }
    }

    @Override
    public void onCaptureProgressed(final CameraSession session, final CaptureRequest request, final CaptureResult
            partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        if (currentIndex >= 0) {
            sequences.get(currentIndex).onCaptureProgressed(session, request, partialResult);
        }
    }

    @Override
    public void onCaptureStarted(final CameraSession session, final CaptureRequest request) {
        super.onCaptureStarted(session, request);
        if (currentIndex >= 0) {
            sequences.get(currentIndex).onCaptureStarted(session, request);
        }
    }

    @Override
    public void onCaptureCompleted(final CameraSession session, final CaptureRequest request, final TotalCaptureResult
            result) {
        super.onCaptureCompleted(session, request, result);
        if (currentIndex >= 0) {
            sequences.get(currentIndex).onCaptureCompleted(session, request, result);
        }
    }

    @Override
    protected void onStop(final CameraSession session) {
        super.onStop(session);
        if (currentIndex >= 0) {
            // Only the running child is stopped; later children were never started.
            sequences.get(currentIndex).onStop(session);
        }
    }

    @Override
    protected void onStart(final CameraSession session) {
        super.onStart(session);
        if (currentIndex >= 0) {
            sequences.get(currentIndex).onStart(session);
        }
    }
}
