/*
 * Reads Android system clocks to implement TimeSource.
 */
package clock

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class SystemTimeSource : TimeSource {
    override fun elapsedMicros(): Duration = SystemClock.elapsedRealtime().milliseconds

    /**
     * Converts wall-clock milliseconds to microseconds, e.g. 1500 ms gives 1500000.
     */
    override fun currentMicros(): Long = (System.currentTimeMillis() * 1000)

    companion object
}
