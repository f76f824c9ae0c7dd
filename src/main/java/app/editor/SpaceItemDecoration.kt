/*
 * Gives every RecyclerView item half of space on its left and right, so neighbours sit space
 * apart; integer division turns an odd 15 into 7 per side.
 */
package app.editor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = space / 2
        outRect.right = space / 2
        outRect.bottom = 0
        outRect.top = 0
    }
}
