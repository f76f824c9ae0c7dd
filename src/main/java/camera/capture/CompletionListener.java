/*
 * Reduces state reports to one hook: onCompleted runs only when a sequence reaches
 * Integer.MAX_VALUE.
 */
package camera.capture;

public abstract class CompletionListener implements SequenceListener {
    @Override
    public final void onStateChanged(final CaptureSequence sequence, final int state) {
        if (state == Integer.MAX_VALUE) {
            onCompleted(sequence);
        }
    }

    protected abstract void onCompleted(CaptureSequence sequence);
}
