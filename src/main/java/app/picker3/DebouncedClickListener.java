/*
 * Lets through at most one click per 1500 ms and hands each accepted click to onDebouncedClick.
 */
package app.picker3;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static long DEBOUNCE_INTERVAL_MS = 1500;
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        // Rejected clicks keep lastClickTime unchanged, so taps at 10000, 11000 and 11600 ms run
        // the action at 10000 and 11600.
        if (SystemClock.elapsedRealtime() - lastClickTime < DEBOUNCE_INTERVAL_MS) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
