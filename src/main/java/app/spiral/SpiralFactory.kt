package app.spiral

/**
 * this factory will provide the renderer based on the type
 */
interface SpiralFactory {
    /**
     * Returns null when there is no renderer for the given type.
     */
    fun getRenderer(type: Int): SpiralRenderer?
    fun release()
}
