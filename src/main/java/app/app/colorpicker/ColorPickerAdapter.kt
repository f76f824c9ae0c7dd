/*
 * Shows ColorItem entries as tinted swatches, enlarging and ticking the one at selectedPosition.
 * Replacing colors or calling setSelectedPosition rebinds every row, and each bind rewrites size,
 * tick and visibility. A click goes from the holder, through a weak reference, to this adapter and
 * then to OnColorClickListener.
 */
package app.colorpicker

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.cyvolix.cyretor.R
import java.lang.ref.WeakReference

class ColorPickerAdapter(
    private var context: Context,
    colors: ArrayList<ColorItem>?
) :
    RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>() {
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    var listener: OnColorClickListener? = null
    /**
     * Starts at 1, so the row at position 1 is drawn selected until setSelectedPosition is called.
     */
    private var selectedPosition = 1
    /**
     * Must be non-null while the list is attached, because binding and getItemCount dereference it
     * with !!.
     */
    var colors: ArrayList<ColorItem>? = colors
        set(colors) {
            field = colors
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val currentColor = colors!![position]
        // PorterDuff ADD adds the item's color to the background drawable's pixels rather than
        // replacing them.
        holder.colorView.background.setColorFilter(currentColor.color, PorterDuff.Mode.ADD)
        // A noneType row shows only the picker icon; INVISIBLE, unlike GONE, keeps the swatch's
        // layout space.
        if (currentColor.viewType == ColorItem.noneType) {
            holder.pickerImage.visibility = View.VISIBLE
            holder.colorView.visibility = View.INVISIBLE
        } else {
            holder.pickerImage.visibility = View.INVISIBLE
            holder.colorView.visibility = View.VISIBLE
        }
        val viewLayoutParams: RelativeLayout.LayoutParams
        // Both branches set width, height and tick visibility, since a holder reused from a
        // selected row would otherwise stay enlarged and ticked.
        if (this.selectedPosition == position) {
            viewLayoutParams = holder.colorView.layoutParams as RelativeLayout.LayoutParams
            // Selected swatches use 40, or 52 when isTablet is true; unselected ones use 36 or 48,
            // each passed through AppUtils.dpToPx.
            viewLayoutParams.width = AppUtils.dpToPx(SELECTED_SIZE)
            viewLayoutParams.height = AppUtils.dpToPx(SELECTED_SIZE)
            if (AppUtils.isTablet(context)) {
                viewLayoutParams.width = AppUtils.dpToPx(SELECTED_SIZE_LARGE)
                viewLayoutParams.height = AppUtils.dpToPx(SELECTED_SIZE_LARGE)
            }
            holder.colorView.layoutParams = viewLayoutParams
            holder.tickImage.visibility = View.VISIBLE
            // Only an exact match with WHITE_COLOR (-1) gets the black tick drawable; every other
            // color gets the default one.
            if (currentColor.color == WHITE_COLOR) {
                holder.tickImage.setImageResource(R.drawable.ic_recolor_selected_black)
            } else {
                holder.tickImage.setImageResource(R.drawable.image_color_picker_selected)
            }
        } else {
            viewLayoutParams = holder.colorView.layoutParams as RelativeLayout.LayoutParams
            viewLayoutParams.width = AppUtils.dpToPx(NORMAL_SIZE)
            viewLayoutParams.height = AppUtils.dpToPx(NORMAL_SIZE)
            if (AppUtils.isTablet(context)) {
                viewLayoutParams.width = AppUtils.dpToPx(NORMAL_SIZE_LARGE)
                viewLayoutParams.height = AppUtils.dpToPx(NORMAL_SIZE_LARGE)
            }
            holder.colorView.layoutParams = viewLayoutParams
            holder.tickImage.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorPickerAdapter.ColorViewHolder {
        val view = inflater.inflate(R.layout.item_color_picker, parent, false)
        // The holder gets only a weak reference, so it does not keep the adapter reachable by
        // itself.
        return ColorViewHolder(view, WeakReference(this))
    }

    override fun getItemCount(): Int {
        return colors!!.size
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        // Rebinding every row is what shrinks the previously selected swatch and hides its tick.
        notifyDataSetChanged()
    }

    class ColorViewHolder(itemView: View, val adapterRef: WeakReference<ColorPickerAdapter?>) :
        RecyclerView.ViewHolder(itemView) {
        val colorView: View
        val tickImage: ImageView
        val pickerImage: ImageView

        init {
            this.colorView = itemView.findViewById(R.id.view_color)
            this.tickImage = itemView.findViewById(R.id.image_tick)
            this.pickerImage = itemView.findViewById(R.id.image_color_picker)
            itemView.setOnClickListener { view: View ->
                val position = this.adapterPosition
                if (this.adapterRef.get() != null && adapterRef.get()
                        ?.colors != null
                ) {
                    // Any exception from the list lookup or the listener, such as one from a stale
                    // or out-of-range position, is caught and printed instead of propagating.
                    try {
                        val clickedColor = adapterRef.get()?.colors!![position]
                        adapterRef.get()?.listener?.onColorClick(
                            clickedColor, position, view
                        )
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    interface OnColorClickListener {
        fun onColorClick(color: ColorItem, position: Int, view: View)
    }

    companion object ColorPickerAdapterCompanion {
        private var TAG = ColorPickerAdapter::class.java.simpleName
        private val SELECTED_SIZE = 40
        private val SELECTED_SIZE_LARGE = 52
        private val NORMAL_SIZE = 36
        private val NORMAL_SIZE_LARGE = 48
        private val WHITE_COLOR = -1
    }
}
