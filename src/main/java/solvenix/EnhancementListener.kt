package solvenix

/**
 * On failure the result has a null first value and an EnhancementError.
 */
interface EnhancementListener {
    fun onEnhancedImageGenerated(enhancementResult: EnhancementResult)
}
