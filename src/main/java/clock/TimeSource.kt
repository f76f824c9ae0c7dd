package clock

import kotlin.time.Duration

/**
 * Source of elapsed and wall-clock time.
 */
interface TimeSource {

    /**
     * Elapsed real time since boot.
     */
    fun elapsedMicros(): Duration

    /**
     * Current real time wall clock in microseconds.
     */
    fun currentMicros(): Long
}
