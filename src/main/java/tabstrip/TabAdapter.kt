/*
 * Renders a horizontal row of tab titles and highlights one selected position with a visible
 * indicator, white text and a selected background, while all other rows get the unselected style.
 * The selection lives in selectedPosition: selectTab changes it and rebinds every row, and
 * setSelectedPositionSilently changes it without any notification. A tap selects the tapped row
 * first and then hands its container view to the TabClickListener, so the listener already sees
 * the new position. While a listener is set and layoutDone is false, each bind attaches a
 * TabLayoutWatcher, and position 0's watcher reports its container through onItemLaidOut once.
 */
package tabstrip

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyvolix.cyretor.R as AppR
import d.kgs.com.toolbar.R
import java.lang.ref.WeakReference

class TabAdapter (private var tabItems: List<TabItem>, private val context: Context) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {
    /**
     * Starts at 0, so the first tab is highlighted until selectTab or setSelectedPositionSilently
     * changes it.
     */
    private var selectedPosition: Int = 0
    private var clickListener: TabClickListener? = null
    /**
     * Set to true by position 0's watcher, after which onBindViewHolder stops attaching layout
     * watchers.
     */
    private var layoutDone: Boolean = false

    companion object {
        const val itemSpacing = 8
        private val TAG = TabAdapter::class.java.name
    }

    /**
     * Looks up the title, indicator and container views once per holder, so each bind only has to
     * change their state.
     */
    class TabViewHolder(itemView: View, tabstripAdapter: TabAdapter) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView
        private val indicator: View
        private val adapterRef: WeakReference<TabAdapter>
        private val container: View
        init {
            adapterRef = WeakReference(tabstripAdapter)
            title = itemView.findViewById(AppR.id.text_view_title)
            indicator = itemView.findViewById(AppR.id.view_indicator)
            container = itemView.findViewById(AppR.id.constraint_layout_tab_container)
        }

        fun getTitle(): TextView {
            return title
        }
        fun getContainer(): View {
            return container
        }

        fun getIndicator(): View {
            return indicator
        }

    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: TabViewHolder, i: Int) {
        val title = tabItems[i].getTitle()
        holder.getTitle().text = title

        val context = holder.getContainer().context

        // Both branches set the same three properties, so a holder bound again never keeps the
        // colour, background or indicator visibility of its earlier state.
        if (i == selectedPosition) {
            holder.getIndicator().visibility = View.VISIBLE
            holder.getTitle().setTextColor(context.resources.getColor(R.color.white))
            holder.getTitle().background = ContextCompat.getDrawable(context, AppR.drawable.tab_strip_selected_background)
        } else {
            holder.getIndicator().visibility = View.INVISIBLE
            holder.getTitle().background = ContextCompat.getDrawable(context, AppR.drawable.tab_strip_unselected_background)
            holder.getTitle().setTextColor(context.resources.getColor(AppR.color.colorTextTabStrip))
        }

        // Watchers are only attached while a listener exists, which is what lets TabLayoutWatcher
        // dereference clickListener with !!.
        if (clickListener != null && !layoutDone) {
            holder.getContainer().viewTreeObserver.addOnGlobalLayoutListener(TabLayoutWatcher(i, this, holder))
        }
        // The lambda captures the bound position i, and selectTab runs before onItemClick, so the
        // listener reads the new selection through getSelectedPosition.
        holder.getContainer().setOnClickListener {
            Log.d(TAG, "Clicked on: $i")
            selectTab((i))
            clickListener?.onItemClick(holder.getContainer())
        }

    }

    override fun getItemCount() = tabItems.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder created for one tab is only reused for
     * that same position; onCreateViewHolder ignores the type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        Log.d(TAG, "onCreateViewHolder: ")
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(AppR.layout.item_tab_strip, parent, false)

        return TabViewHolder(view, this)
    }

    /**
     * Rebinds every row because both the old and the new selected rows change style; for example,
     * moving from 1 to 3 restyles rows 1 and 3.
     */
    fun selectTab(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    interface TabClickListener {
        fun onItemLaidOut(view: View)
        fun onItemClick(view: View)
    }

    fun setClickListener(listener: TabClickListener) {
        this.clickListener = listener
    }

    /**
     * No notify call is made, so the change only shows on the next bind, such as when the adapter
     * is first attached.
     */
    fun setSelectedPositionSilently(position: Int) {
        this.selectedPosition = position;
    }

    /**
     * On each global layout pass only the watcher for position 0 acts: it reports its container,
     * removes itself and sets layoutDone, while watchers for other positions do nothing.
     */
    class TabLayoutWatcher(private val position: Int, private val adapter: TabAdapter, private val holder: TabViewHolder) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (position == 0) {
                adapter.clickListener!!.onItemLaidOut(holder.getContainer())
                holder.getContainer().viewTreeObserver.removeOnGlobalLayoutListener(this)
                adapter.layoutDone = true
            }
        }

    }

}
