package app.anim

/**
 * Animation listener.
 */
interface AnimationListener {


    /**
     * Callback function being invoked when animation updates
     *
     * @param animatedValue updated animated value.
     */
    fun onUpdate(animatedValue: Float)
}
