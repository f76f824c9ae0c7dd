package camera.capture;

import java.util.Arrays;

public class CaptureSequences {
    /**
     * Sequentially runs the connected sequences. The next sequence is only started when the
     * current one finishes.
     */
    public static BaseCaptureSequence sequential(final BaseCaptureSequence... components) {
        // The returned sequence already has its first component selected. Each later component
        // starts only when the previous one reaches MAX_VALUE.
        return new SequentialCaptureSequence(Arrays.asList(components));
    }

    /**
     * Executes the components in parallel. All of them must finish before the represented sequence
     * is finished.
     */
    public static BaseCaptureSequence parallel(final BaseCaptureSequence... components) {
        // Components receive their completion listeners at construction. Components already done
        // are not started.
        return new ParallelCaptureSequence(Arrays.asList(components));
    }

    /**
     * Wraps the specified sequence and detaches it if it failed to finish after
     * the amount of milliseconds specified by timeout. The specified timeout counts from the moment
     * the returned sequence is started.
     */
    public static BaseCaptureSequence withTimeout(final long timeout, final BaseCaptureSequence
            sequence) {
        // The timeout is checked only when a capture completes, so the delegate can run past it
        // until the next result arrives.
        return new TimeoutCaptureSequence(timeout, sequence);
    }
}
