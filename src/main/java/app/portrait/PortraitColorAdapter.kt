/*
 * Shows a horizontal list of portrait colors as round swatches and keeps one of them selected. The
 * colors come from the view model once, at construction, and the list stays invisible until the
 * view model's loading state reports true. Tapping a swatch or calling selectColor applies that
 * color through the view model and moves the selection. Moving the selection sends Boolean
 * payloads to the old and new rows so only their highlight is redrawn. The swatch size is computed
 * from the display width so that six swatches fit across the screen.
 */
package app.portrait

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import cyretor.viewmodel.MainActivityViewModel
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.PortraitColor

class PortraitColorAdapter(
    private val mainViewModel: MainActivityViewModel,
    private val lifecycleOwner: LifecycleOwner,
    val recyclerView: RecyclerView
) :
    RecyclerView.Adapter<PortraitColorAdapter.ColorViewHolder>() {

    /**
     * Index of the highlighted row; starts at 0, so the first color is highlighted before any tap.
     */
    private var selectedPosition = 0
    private lateinit var portraitColors: ArrayList<PortraitColor>
    /**
     * Set in onCreateViewHolder before any holder exists, so the bind code always sees the
     * computed size; it is 0 before the first holder is created.
     */
    private var itemSize = 0

    init {
        setupData()
    }

    /**
     * Subtracts 7 × dpToPx(20) of padding and gaps plus dpToPx(16) from the display width and
     * divides by 6; e.g. width 1080 with dpToPx(20)=60 and dpToPx(16)=48 gives (1080−420−48)/6 =
     * 102.
     */
    private fun getSize(): Int {
        val padding = AppUtils.dpToPx(16)
        val imageSpace = AppUtils.dpToPx(20)
        val cardPadding = AppUtils.dpToPx(20) + imageSpace
        val space = 5 * imageSpace
        val remainingSpace = AppUtils.displayWidth - cardPadding - space - padding
        return remainingSpace / 6
    }

    /**
     * The list is hidden first, and the observer shows it only while the loading state is true; if
     * getPortraitLoadingState returns null no observer is attached and the list stays invisible.
     */
    private fun setupData() {
        portraitColors = mainViewModel.getPortraitColors()
        Log.d("dev_debug_portrait", "populateData: ${portraitColors.size}")
        notifyDataSetChanged()
        recyclerView.visibility = View.INVISIBLE
        val dataLoadingObserver = Observer<Boolean> {
            Log.d("dev_debug_portrait", "onChanged: $it")
            if (it) {
                recyclerView.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.INVISIBLE
            }
        }
        mainViewModel.getPortraitLoadingState()?.observe(lifecycleOwner, dataLoadingObserver)
    }

    // Scrolls the list so that the tapped item moves towards the center
    private fun scrollToCenter(view: View) {
        val cords = IntArray(2)
        view.getLocationOnScreen(cords)
        // The view model turns the item's width and on-screen x into a horizontal scroll distance.
        val padding = mainViewModel.computeCenterOffset(view.width, cords[0])
        recyclerView.smoothScrollBy(padding, 0)
    }

    /**
     * Called from outside the list; the scroll is posted 200 ms later, while the color is applied
     * and the highlight moved at once. An out-of-range position throws at the list lookup.
     */
    fun selectColor(position: Int) {
        recyclerView.postDelayed(
            { recyclerView.smoothScrollToPosition(position) },
            200
        )
        val portraitColor = portraitColors[position]
        if (position != selectedPosition) {
            Log.d("dev_debug", "onClick: $position$selectedPosition")
        }
        mainViewModel.applyPortraitColor(portraitColor)
        updateSelection(position)
    }

    class ColorViewHolder(itemView: View, private val itemSize: Int) :
        RecyclerView.ViewHolder(itemView) {
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rl_colors)
        private var colorHolder: CardView = itemView.findViewById(R.id.color_holder)
        private var colorBackground: LinearLayout = itemView.findViewById(R.id.color_background)
        private var bindingPosition = 0

        init {
            setHolderSize()
        }

        /**
         * 5% of the swatch size with integer division, e.g. 102 * 5 / 100 = 5.
         */
        private fun getMargin(): Int {
            return itemSize * 5 / 100
        }

        /**
         * A corner radius of half the side turns the square card into a circle.
         */
        private fun setHolderSize() {
            val layoutParams: ViewGroup.LayoutParams = colorHolder.layoutParams
            layoutParams.height = itemSize
            layoutParams.width = itemSize
            colorHolder.radius = itemSize.toFloat() / 2
            colorHolder.layoutParams = layoutParams
        }

        fun setBindingPosition(position: Int) {
            bindingPosition = position
        }

        /**
         * When selected, the card turns white and the color layer is inset by the margin, so a
         * white ring shows around the color; when not selected, the card is dark and the color
         * layer fills it.
         */
        fun setSelectedState(isSelected: Boolean) {
            val margin = getMargin()
            val layoutParams = colorBackground.layoutParams as FrameLayout.LayoutParams
            if (isSelected) {
                colorHolder.setCardBackgroundColor(Color.WHITE)
                layoutParams.setMargins(margin, margin, margin, margin)
            } else {
                colorHolder.setCardBackgroundColor(0xFF1B1A1F.toInt())
                layoutParams.setMargins(0, 0, 0, 0)
            }
            colorBackground.layoutParams = layoutParams
        }

        /**
         * The first row gets a wider left padding (16 dp instead of 10 dp) so the list starts
         * further from the screen edge.
         */
        fun bindBackground(gradientDrawable: ShapeDrawable, firstElement: Boolean) {
            colorBackground.background = gradientDrawable
            if (firstElement) {
                rootLayout.setPadding(
                    AppUtils.dpToPx(16),
                    AppUtils.dpToPx(10),
                    AppUtils.dpToPx(10),
                    AppUtils.dpToPx(10)
                )
            } else {
                rootLayout.setPadding(
                    AppUtils.dpToPx(10),
                    AppUtils.dpToPx(10),
                    AppUtils.dpToPx(10),
                    AppUtils.dpToPx(10)
                )
            }
        }

    }

    override fun getItemCount(): Int {
        return portraitColors.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        Log.d("adapterposandsize", "$position ${portraitColors.size}")
        // getItemCount equals the list size, so this position is past the last item.
        if (position == portraitColors.size) {
            return
        }
        val portraitColor = portraitColors[position]
        holder.setBindingPosition(position)
        if (position == 0) {
            holder.bindBackground(
                portraitColor.getGradientDrawable(itemSize),
                true
            )
        } else {
            holder.bindBackground(
                portraitColor.getGradientDrawable(itemSize),
                false
            )
        }
        if (position == selectedPosition) {
            holder.setSelectedState(true)
        } else {
            holder.setSelectedState(false)
        }
        // The listener captures the position from this bind. After applying the color, it scrolls
        // the tapped view towards the center instead of using smoothScrollToPosition.
        holder.rootLayout.setOnClickListener { v ->
            if (position != selectedPosition) {
                Log.d("dev_debug", "onClick: $position$selectedPosition")
            }
            mainViewModel.applyPortraitColor(portraitColor)
            updateSelection(position)
            scrollToCenter(v)
        }
    }

    override fun onBindViewHolder(
        holder: ColorViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // The base implementation calls the full bind, so the row is rebound before the payload
        // sets its highlight again.
        super.onBindViewHolder(holder, position, payloads)

        if (payloads.isNotEmpty()) {
            // The payload is the Boolean sent by updateSelection. Only the latest payload is read.
            val isSelected = payloads[payloads.size - 1] as Boolean
            if (isSelected) {
                holder.setSelectedState(true)
            } else {
                holder.setSelectedState(false)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_portrait_effect_color, parent, false)
        itemSize = getSize()
        return ColorViewHolder(view, itemSize)
    }

    /**
     * Both rows are notified only when the position changes; false clears the old row's highlight
     * and true sets the new one through the payload bind.
     */
    fun updateSelection(newPosition: Int) {
        val previousPosition = selectedPosition
        selectedPosition = newPosition
        if (previousPosition != newPosition) {
            notifyItemChanged(previousPosition, false)
            notifyItemChanged(selectedPosition, true)
        }
    }

}
