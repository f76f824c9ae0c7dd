package solvenix

/**
 * On failure the result has a null first value and an EnhancementState.
 */
interface EnhancementListener {
    fun onEnhancedImageGenerated(enhancementResult: EnhancementResponse)
}
