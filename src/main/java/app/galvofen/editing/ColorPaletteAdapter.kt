/*
 * Binds palette colors into a RecyclerView and marks one selected row, with a tick or, at position
 * 0, a "none selected" image. A tap reports the picked color, the previous selection and the new
 * position to the color-pick listener, then rebinds every row. autoClickPosition does the same
 * thing from code: it moves the selection, scrolls to it, and after 250 ms sends a "colorClick"
 * payload. The payload-aware onBindViewHolder turns that payload into the listener call and the
 * selection marks. selectedPosition is the state both paths read and write.
 */
package app.galvofen.editing

import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ColorItem
import com.cyvolix.cyretor.R

class ColorPaletteAdapter(
    private var colorList: ArrayList<PopColor>,
    private val colorPickListener: ColorPickerFragment.ColorPickListener,
    private val colorRecyclerView: RecyclerView
) : RecyclerView.Adapter<ColorPaletteAdapter.ColorViewHolder>() {
    /**
     * Selects a position as if it were tapped. For example, moving from 0 to 3 fully rebinds row 0
     * now and binds row 3 with "colorClick" 250 ms later.
     */
    fun autoClickPosition(position: Int){
        Log.d("MirelPop","autoClickPos: $position")
        val previousPosition = selectedPosition
        selectedPosition = position
        // Only the old row needs a full rebind to drop its mark; the new row is marked by the
        // payload bind.
        if (previousPosition != position) notifyItemChanged(previousPosition)
        colorRecyclerView.post{colorRecyclerView.scrollToPosition(position)}
        // Delay the simulated click until the scroll has settled
        colorRecyclerView.postDelayed({
            notifyItemChanged(position,"colorClick")
        },250)
    }
    /**
     * Position currently marked as selected; it starts at 0, which both bind paths draw as the
     * none slot.
     */
    private var selectedPosition = 0
    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val noneImageView: ImageView = itemView.findViewById(R.id.image_none)
        val colorView: View = itemView.findViewById(R.id.view_color)
        val tickImageView: ImageView = itemView.findViewById(R.id.image_tick)
        val noneSelectImageView: ImageView = itemView.findViewById(R.id.image_none_select)
    }

    override fun getItemCount(): Int {
        Log.d("ki_hoitese","getItemCount: ${colorList.size}")
        return colorList.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        Log.d("MirelPop","onBindViewHolder: ${position}")
        // Holders are recycled, so all four views are reset before this row's state is applied.
        holder.noneImageView.visibility = View.INVISIBLE
        holder.colorView.visibility = View.VISIBLE
        holder.tickImageView.visibility = View.INVISIBLE
        holder.noneSelectImageView.visibility = View.GONE

        // Rows whose ColorItem has the none view type show the none image instead of the swatch.
        if (colorList[position].colorItem.viewType == ColorItem.noneType) {
            holder.noneImageView.visibility = View.VISIBLE
            holder.colorView.visibility = View.INVISIBLE
        } else {
            // Each bind of a color row re-tints the swatch background in ADD mode, overwriting
            // whatever filter the recycled holder carried.
            holder.colorView.background.setColorFilter(colorList[position].colorItem.color, PorterDuff.Mode.ADD)

        }

        if (selectedPosition == position) {
            // Position 0 gets the none-selected image rather than the tick, whatever its view
            // type.
            if (selectedPosition == 0) {
                holder.noneImageView.visibility = View.INVISIBLE
                holder.noneSelectImageView.visibility = View.VISIBLE
            } else {
                holder.tickImageView.setImageResource(
                    R.drawable.image_color_picker_selected
                )
                holder.tickImageView.visibility = View.VISIBLE
            }
        }

        // The lambda captures the bind-time position; the listener receives the old selection
        // before selectedPosition changes, and the full rebind then moves the mark.
        holder.itemView.setOnClickListener {
            colorPickListener.onColorPicked(
                colorList[position],
                selectedPosition,
                position,
                holder.itemView
            )
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(
        holder: ColorViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        Log.d("MirelPop", "onBindViewHolderWithPaayload: ${payloads.isEmpty()}" )
        // A non-empty payload list skips the full bind; only the "colorClick" string triggers
        // work.
        if (!payloads.isEmpty()) {
            Log.d("MirelPop", "onBindViewHolder: pay load is not empty")
            for (payload in payloads as MutableList<String>) {
                when (payload) {
                    "colorClick" -> {
                        Log.d("MirelPop","pos: $position")
                        // When reached from autoClickPosition, selectedPosition already equals
                        // position, so the listener gets the same value as both the previous and
                        // the new position.
                        colorPickListener.onColorPicked(
                            colorList[position],
                            selectedPosition,
                            position,
                            holder.itemView
                        )
                        // Repeats the full bind's selection marking, with position 0 as the none
                        // slot.
                        if(position==0){
                            holder.noneImageView.visibility = View.INVISIBLE
                            holder.noneSelectImageView.visibility = View.VISIBLE
                        }
                        else{
                            holder.tickImageView.setImageResource(R.drawable.image_color_picker_selected)
                            holder.tickImageView.visibility = View.VISIBLE
                        }
                    }
                }
            }

        } else {
            // With no payloads, the base implementation delegates to the two-argument
            // onBindViewHolder for a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color_picke2, parent, false)
        return ColorViewHolder(view)
    }

    /**
     * Moves the selection without calling the listener and rebinds every row.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
