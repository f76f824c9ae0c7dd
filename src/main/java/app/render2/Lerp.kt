/*
 * Float interpolation helpers: remap turns pos into a clamped fraction of one range through
 * inverseLerp, then lerp places that fraction in another range.
 */
package app.render2

internal fun lerp(start: Float, end: Float, amount: Float): Float {
    return ((1 - amount) * start) + (amount * end)
}

internal fun inverseLerp(start: Float, end: Float, pos: Float): Float {
    val range = end - start
    // A zero-width range yields 0 rather than dividing by zero.
    return if (range == 0f) 0f else ((pos - start) / range).coerceIn(0f, 1f)
}

internal fun remap(start1: Float, end1: Float, pos: Float, start2: Float, end2: Float): Float {
    val t = inverseLerp(start1, end1, pos)
    return lerp(start2, end2, t)
}
