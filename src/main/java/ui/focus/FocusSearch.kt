/*
 * Maps a focus direction onto a beyond-bounds layout direction and asks the modifier's
 * beyondBoundsLayout to lay out in that direction while running the block, returning the block's
 * result.
 */
package ui.focus

import layout.BeyondBoundsLayout

internal fun <T> FocusModifier.searchBeyondBounds(
    direction: FocusDirection,
    block: BeyondBoundsLayout.BeyondBoundsScope.() -> T?
): T? {
    // When beyondBoundsLayout is null this yields null without evaluating the direction, so an
    // unsupported direction throws only when a layout exists.
    return beyondBoundsLayout?.layout(
        when (direction) {
            FocusDirection.Up -> BeyondBoundsLayout.LayoutDirection.Above
            FocusDirection.Down -> BeyondBoundsLayout.LayoutDirection.Below
            FocusDirection.Left -> BeyondBoundsLayout.LayoutDirection.Left
            FocusDirection.Right -> BeyondBoundsLayout.LayoutDirection.Right
            FocusDirection.Next -> BeyondBoundsLayout.LayoutDirection.After
            FocusDirection.Previous -> BeyondBoundsLayout.LayoutDirection.Before
            else -> error("Unsupported direction for beyond bounds layout")
        }, block
    )
}
