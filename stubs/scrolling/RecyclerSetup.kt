// Stands in for the over-scroll bounce library (me.everything overscroll-decor, not served); the effect is only visual.
package scrolling

import androidx.recyclerview.widget.RecyclerView

object RecyclerSetup {
    /** Orientation 1 is horizontal. The list scrolls as a plain RecyclerView. */
    @JvmStatic
    fun setUp(recyclerView: RecyclerView?, orientation: Int) {
        recyclerView?.overScrollMode = RecyclerView.OVER_SCROLL_ALWAYS
    }
}
