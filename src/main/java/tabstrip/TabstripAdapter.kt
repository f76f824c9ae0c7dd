/*
 * Shows the picker's folder tabs in a RecyclerView, with the tab at selectedPosition highlighted;
 * the first tab is highlighted at start. onBindViewHolder gives the selected row a visible
 * indicator, the selected background and white text. Other rows get an invisible indicator, the
 * unselected background and the tab-strip text colour. A tap on a row's container moves the
 * highlight first and then reports the position to the listener, if one is set. setTabs and
 * selectTab both rebind every row.
 */
package tabstrip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyvolix.cyretor.R

/**
 * The picker's folder tabs: one highlighted tab, a tap selects it and reports its position.
 */
class TabstripAdapter(private var tabs: ArrayList<FolderItem>) : RecyclerView.Adapter<TabstripAdapter.TabViewHolder>() {
    /**
     * This value is not checked against the list size. An index outside the list highlights no
     * row, and getSelectedTab then returns null.
     */
    private var selectedPosition: Int = 0
    private var tabClickListener: TabClickListener? = null

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.text_view_title)
        val indicator: View = itemView.findViewById(R.id.view_indicator)
        val container: View = itemView.findViewById(R.id.constraint_layout_tab_container)
    }

    interface TabClickListener {
        fun onTabClick(position: Int)
    }

    fun setTabClickListener(listener: TabClickListener) {
        tabClickListener = listener
    }

    fun setTabs(tabs: ArrayList<FolderItem>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setTabs is called again.
        this.tabs = ArrayList(tabs)
        notifyDataSetChanged()
    }

    fun getSelectedTab(): FolderItem? = tabs.getOrNull(selectedPosition)

    fun setSelectedPosition(position: Int) {
        selectTab(position)
    }

    fun selectTab(position: Int) {
        selectedPosition = position
        // Every row is rebound because two rows change look: the one that loses the highlight and
        // the one that gains it.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab_strip, parent, false))
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val context = holder.container.context
        holder.title.text = tabs[position].name
        val selected = position == selectedPosition
        holder.indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.title.background = ContextCompat.getDrawable(context,
            if (selected) R.drawable.tab_strip_selected_background else R.drawable.tab_strip_unselected_background)
        holder.title.setTextColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.colorTextTabStrip))
        holder.container.setOnClickListener {
            // The highlight moves before the listener runs, so a listener that calls
            // getSelectedTab gets the tapped tab.
            selectTab(position)
            tabClickListener?.onTabClick(position)
        }
    }

    override fun getItemCount() = tabs.size
}
