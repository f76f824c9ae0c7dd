package app.anim

/**
 * Base class for float value animation.
 *
 */
abstract class FloatAnimator
/**
 * Instantiates a new Float animator.
 *
 * @param fromValue        the start value
 * @param toValue          the end value
 * @param durationInMillis the duration in milliseconds
 */
(fromValue: Float, toValue: Float, durationInMillis: Long) {

    /**
     * Gets listener.
     *
     * @return the listener
     */
    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    var listener: AnimationListener? = null

    /**
     * To invoke when animation start.
     */
    abstract fun start()

    /**
     * To invoke when animation end.
     */
    abstract fun end()
}
