/*
 * Shows the category names from the view model's LiveData as a horizontal list with one
 * highlighted entry. The whole list is replaced and fully rebound on every emission. A tap reports
 * the category's first item index to the listener and moves the highlight. Highlight changes are
 * sent as Boolean payloads, so only the text colour changes and the newly selected item is
 * scrolled to the centre.
 */
package app.dalbemex

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import cyretor.viewmodel.MainActivityViewModel
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.NeonCategory
import java.util.Locale

class SpiralCategoryAdapter(
    private val communicator: CategoryListener,
    private val mainViewModel: MainActivityViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<SpiralCategoryAdapter.CategoryViewHolder>() {

    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private var selectedPosition: Int = 0
    private var neonCategories: ArrayList<NeonCategory> = ArrayList()

    init {
        observeCategories()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spiral_effect_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = neonCategories[position]
        holder.textView.text = category.getmCategoryName()?.uppercase(Locale.getDefault()).orEmpty()
        holder.setSelectedState(selectedPosition == position)

        // The click handler captures the position it was bound with, and that position is passed
        // both to the listener and to the highlight.
        holder.colorsLayout.setOnClickListener {
            // Category 0 always reports sub-item 0; any other category reports its own
            // firstItemIndex.
            if (position == 0) {
                communicator.onCategorySelected(position, 0)
            } else {
                communicator.onCategorySelected(position, category.firstItemIndex)
            }
            setSelectedPosition(position)
        }
    }

    override fun onBindViewHolder(
        holder: CategoryViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // The base implementation performs the full bind first, so the payload state is applied on
        // top of it.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isNotEmpty()) {
            // The only payloads sent are the Booleans from setSelectedPosition, and just the latest
            // one is read.
            val isSelected = payloads[payloads.size - 1] as Boolean
            holder.setSelectedState(isSelected)
        }
    }

    override fun getItemCount(): Int = neonCategories.size

    fun setSelectedPosition(position: Int) {
        val prevSelectedPosition = selectedPosition
        selectedPosition = position
        // Reselecting the current position does nothing; moving from 2 to 5 rebinds 2 with false
        // and 5 with true.
        if (prevSelectedPosition != position) {
            notifyItemChanged(prevSelectedPosition, false)
            notifyItemChanged(selectedPosition, true)
        }
    }

    private fun observeCategories() {
        mainViewModel.getNeonCategories().observe(lifecycleOwner) { newCategories ->
            neonCategories = newCategories
            notifyDataSetChanged()
        }
    }

    // Scrolls the category list so that the given view ends up centered
    private fun scrollToCenter(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewXOnScreen = location[0]
        val viewWidth = view.width
        // The view model turns the view's width and on-screen x into a horizontal scroll distance.
        val offset = mainViewModel.computeCenterOffset(viewWidth, viewXOnScreen)
        // postOnAnimation runs the scroll on the next animation frame.
        recyclerView.postOnAnimation { recyclerView.smoothScrollBy(offset, 0) }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView)
        val colorsLayout: RelativeLayout = itemView.findViewById(R.id.rl_colors)

        fun setSelectedState(isSelected: Boolean) {
            if (isSelected) {
                textView.setTextColor(Color.WHITE)
                // Selecting an item also recentres the list on it.
                scrollToCenter(colorsLayout)
            } else {
                // Unselected text is grey with alpha 100 out of 255.
                textView.setTextColor(Color.argb(100, 192, 192, 192))
            }
        }
    }

    interface CategoryListener {
        fun onCategorySelected(categoryPosition: Int, subItemPosition: Int)
    }
}
