/*
 * Click listener that ignores clicks arriving within the debounce window of the last accepted one
 * and passes accepted clicks to onDebouncedClick.
 */
package utils;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static long debounceInterval = 1500; // milliseconds
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {

        // Compares with the last accepted click, so dropped clicks do not extend the window;
        // lastClickTime starts at zero, so the first click passes once uptime exceeds the
        // interval.
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) {

            return;

        }

        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick(v);

    }

    public abstract void onDebouncedClick(View v);
}
