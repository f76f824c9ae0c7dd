/*
 * Turns a RecyclerView into a horizontal tab strip and keeps one shared TabAdapter in this
 * singleton, so getAdapter and both handlers always use the strip that was set up most recently.
 * setupTabStrip builds the adapter, can restore a saved selection without a rebind, wires a click
 * handler and a scroll handler, adds a divider decoration and attaches the adapter last. When a
 * tab is tapped, the adapter selects it, and the click handler then scrolls the strip and reports
 * the position. While the strip scrolls, a separate indicator view follows the selected title. The
 * scrolling and enabled flags are only read here, by the handlers, to ignore taps and scroll
 * events.
 */
package tabstrip

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.astuetz.NavigationTabStrip
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.appcomponents.DataController
import ui.RecyclerSetup

object TabStripHelper {

    private val TAG = NavigationTabStrip::class.java.name
    /**
     * Replaced on every setupTabStrip call; the handlers use !! on it, so they need setupTabStrip
     * to have run first.
     */
    private var adapter: TabAdapter? = null
    private var scrolling = false
    private var enabled = true

    const val defaultSpacing = 8

    fun setupTabStrip(recyclerView: RecyclerView, indicator: View, tabItems: List<TabItem>,
                      isCameraStrip: Boolean, selectionListener: TabSelectionListener?) {

        val context = recyclerView.context

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        adapter = TabAdapter(tabItems, context)

        // Sets the saved selection before the adapter is attached, so no notify is needed;
        // editorMemento must be non-null for a camera strip, or the !! throws.
        if (isCameraStrip) {
            val editor = DataController.getInstance().editorMemento!!
            adapter!!.setSelectedPositionSilently(editor.selectedPosition)
        }

        adapter!!.setClickListener(TabItemClickHandler(recyclerView, tabItems, layoutManager, selectionListener))

        recyclerView.addOnScrollListener(TabScrollHandler(indicator));

        recyclerView.layoutManager = layoutManager

        RecyclerSetup.setScrollOverlay(recyclerView, 1)

        val tizedSpaces = recyclerView.context.resources.getInteger(R.integer.tab_strip_item_space)

        val itemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.HORIZONTAL)

        val drawable = ContextCompat.getDrawable(recyclerView.context, R.drawable.tabstrip_item_divider)

        itemDecoration.setDrawable(drawable!!)

        recyclerView.addItemDecoration(itemDecoration)

        // Attached last so the listener, selection and layout manager are in place before the
        // first bind, since the bind checks the listener to decide whether to add layout watchers.
        recyclerView.adapter = adapter
    }

    private class TabItemClickHandler(private val recyclerView: RecyclerView, private val tabItems: List<TabItem>,
                                      private val manager: LinearLayoutManager, private val listener: TabSelectionListener?
    ) : TabAdapter.TabClickListener {
        override fun onItemLaidOut(view: View) {}
        override fun onItemClick(view: View) {
            // Returning here skips both the scroll and the callback, but the adapter has already
            // moved the selection, because selectTab runs before this method.
            if (scrolling || !enabled) {
                return
            }
            // Scrolls the strip so that the tapped tab's title ends up centred on screen
            val textView = view.findViewById<TextView>(R.id.text_view_title)
            val loc = IntArray(2)
            val lotTitle = IntArray(2)
            val devideerWidth = recyclerView.context.resources.getDimension(R.dimen.tab_strip_item_divider_width)
            val totalWidth: Float = (tabItems.size * view.width + devideerWidth * (tabItems.size - 1))
            val screenWidth = AppUtils.getScreenWidth(recyclerView.context as FragmentActivity)
            val scrollableArea = (totalWidth - screenWidth)
            val rightScrollOffset = recyclerView.computeHorizontalScrollOffset()
            val leftScrollOffset = (scrollableArea - rightScrollOffset).toInt()
            Log.d("===>", "onItemClick: totalWdith: $totalWidth : scrollable area: $scrollableArea : rightScrollOffset: $rightScrollOffset : leftScrollOffset: $leftScrollOffset" )

            val centerX = (screenWidth / 2) - (textView.width / 2)
            val col = manager.findLastCompletelyVisibleItemPosition()
            Log.d("===>", "onItemClick: $col")
            view.getLocationOnScreen(loc)
            textView.getLocationOnScreen(lotTitle)
            // centerX minus the tab's left edge on screen; e.g. screen 1080 and title width 200
            // give centerX 440, and a tab at x 700 gives -260, so the strip scrolls by 260 and
            // that edge moves to 440.
            var distance_from_left_edge_to_scroll: Int = (centerX - loc[0])
            val title1 = textView.text
            Log.d("===>", "onItemClick: ${centerX} : ${loc[0]} : $distance_from_left_edge_to_scroll : text: ${title1}")
            recyclerView.smoothScrollBy(-distance_from_left_edge_to_scroll, 0)

            // Reads the position from the shared adapter, which selectTab has already updated
            // before this call.
            listener?.onItemSelected(adapter!!.getSelectedPosition())
        }
    }

    private class TabScrollHandler(private val view: View) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // RecyclerView also calls onScrolled with zero deltas after some layout changes; those
            // calls are ignored here.
            if (dx == 0 && dy == 0) return
            if (scrolling) return
            Log.d("===>", "onScrolled touch: ")
            // Keeps the indicator under the selected tab's title, or parks it off-screen when that tab isn't laid out
            recyclerView.findViewHolderForAdapterPosition(adapter!!.getSelectedPosition())?.let {
                // The indicator's parent must sit inside a LinearLayout, and its left margin pl is
                // subtracted to turn the title's screen x into an x inside that parent.
                val pRow = view.parent as ViewGroup
                val l = pRow.layoutParams as LinearLayout.LayoutParams
                val pl = l.leftMargin
                val p  = it.itemView
                val lotTitle = IntArray(2)
                val t2 = p.findViewById<TextView>(R.id.text_view_title)
                t2.getLocationOnScreen(lotTitle)
                val w = t2.width
                val w2 = view.width
                var w1 = 0
                val title1 = t2.text
                // Titles longer than five characters shift the indicator right by defaultSpacing
                // dp, converted to pixels by AppUtils.dpToPx.
                if (title1.length > 5) {
                    w1 += AppUtils.dpToPx(defaultSpacing)
                }
                if (view.x < -500) {
                    view.x = 0f
                }
                val r = view.x
                val l2 = view.x
                Log.d("rv", "onScrolled: dx: ${dx} view: ${p.x}")
                // For example, a title at screen x 300, a shift of 16 px and a margin of 24 give
                // an indicator x of 292.
                view.x = (lotTitle[0] + w1).toFloat() - pl
            } ?: run {
                // When the selected tab has no holder, it is off-screen; e.g. with 6 tabs the
                // threshold is 2, so tab 4 parks the indicator far right and tab 1 far left, while
                // with 5 tabs the middle tab 2 goes right.
                if (adapter!!.getSelectedPosition() > (adapter!!.itemCount/2 - 1)) {
                    view.x = 10000f
                } else {
                    view.x = -1000f
                }
            }
        }
    }

    /**
     * Exposed as a static method so Java callers can reach the shared adapter without the
     * singleton instance.
     */
    @JvmStatic
    fun getAdapter() : TabAdapter? {
        return adapter
    }

    interface TabSelectionListener {
        /**
         * Receives the adapter's selected index after a tap has scrolled the strip.
         */
        fun onItemSelected(position: Int)
    }

    fun isScrolling(): Boolean {
        return scrolling
    }

    fun isEnabled(): Boolean {
        return enabled
    }
}
