/*
 * Runs several capture sequences side by side and completes only after every one of them has
 * completed. Each child keeps its own state. This class itself only ever sets Integer.MAX_VALUE,
 * so it never mirrors the children's intermediate states. Capture callbacks, start and stop go to
 * every child not yet done, all with the same session.
 */
package camera.capture;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.ArrayList;
import java.util.List;

class ParallelCaptureSequence extends BaseCaptureSequence {
    private final List<BaseCaptureSequence> sequences;
    /**
     * Children not yet completed; the list shrinks as each child reaches Integer.MAX_VALUE.
     */
    private final List<BaseCaptureSequence> activeSequences;

    ParallelCaptureSequence(final List<BaseCaptureSequence> components) {
        sequences = new ArrayList<BaseCaptureSequence>(components);
        activeSequences = new ArrayList<BaseCaptureSequence>(components);

        for (BaseCaptureSequence component : components) {
            // addListener reports the child's current state at once, so a child that is already
            // done leaves activeSequences right here.
            component.addListener(new SequenceListener() {
                @Override
                public void onStateChanged(final CaptureSequence sequence, final int state) {
                    if (state == Integer.MAX_VALUE) {
                        activeSequences.remove(sequence);
                    }

                    // For example, with children A, B and C, A finishing leaves B and C active;
                    // once B and C also finish, the list is empty and this sequence completes.
                    if (activeSequences.isEmpty()) {
                        setState(Integer.MAX_VALUE);
                    }
                }
            });
        }
    }

    @Override
    public void onCaptureProgressed(final CameraSession session, final CaptureRequest request, final CaptureResult
            partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        for (BaseCaptureSequence sequence : sequences) {
            // Done children are skipped, so a finished child gets no further callbacks.
            if (!sequence.isDone()) {
                sequence.onCaptureProgressed(session, request, partialResult);
            }
        }
    }

    @Override
    public void onCaptureStarted(final CameraSession session, final CaptureRequest request) {
        super.onCaptureStarted(session, request);
        for (BaseCaptureSequence sequence : sequences) {
            if (!sequence.isDone()) {
                sequence.onCaptureStarted(session, request);
            }
        }
    }

    @Override
    public void onCaptureCompleted(final CameraSession session, final CaptureRequest request, final TotalCaptureResult
            result) {
        super.onCaptureCompleted(session, request, result);
        for (BaseCaptureSequence sequence : sequences) {
            if (!sequence.isDone()) {
                sequence.onCaptureCompleted(session, request, result);
            }
        }
    }

    @Override
    protected void onStop(final CameraSession session) {
        super.onStop(session);
        for (BaseCaptureSequence sequence : sequences) {
            if (!sequence.isDone()) {
                sequence.onStop(session);
            }
        }
    }

    @Override
    protected void onStart(final CameraSession session) {
        super.onStart(session);
        for (BaseCaptureSequence sequence : sequences) {
            if (!sequence.isDone()) {
                // Children start in list order, one after another, within this one call.
                sequence.onStart(session);
            }
        }
    }
}
