package cyretor.viewmodel

/**
 * The cartoon screen's chosen frame, kept in the view model while the screen is rebuilt: the
 * category page and the frame's name in it.
 */
data class FrameState(
    val category: Int,
    val frameName: String
)
