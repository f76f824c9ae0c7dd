/*
 * Builds the default palette and feeds it to a horizontal RecyclerView through ColorPickerAdapter,
 * turning row clicks into ColorPickerListener calls. The adapter starts with an empty list, so
 * nothing appears until refreshAdapter or addPickedColors hands it colorItems. colorItems keeps
 * the noneType entry at index 0, any pickedType entries right after it, then the palette. Set the
 * listener before refreshAdapter, which reports the item at selectedItem.
 */
package app.colorpicker

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ColorPickerHelper(private val context: Context, private val recyclerView: RecyclerView) {
    private var colorItems: ArrayList<ColorItem>? = null
    private var adapter: ColorPickerAdapter? = null
    var listener: ColorPickerListener? = null
    /**
     * Changed only by setSelectedItem; a click moves the adapter's highlight but leaves this index
     * as it was.
     */
    private var selectedItem = 0

    interface ColorPickerListener {
        fun colorPickerSelected()

        fun colorDataInitialized(colorValue: Int, hashValue: String, position: Int)

        fun colorSelected(colorValue: Int, hashValue: String, position: Int)
    }

    companion object ColorPickerHelperCompanion {
        private val TAG = ColorPickerHelper::class.java.simpleName
    }

    init {
        loadDefaultColors()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = ColorPickerAdapter(context, ArrayList<ColorItem>())
        adapter!!.listener = object : ColorPickerAdapter.OnColorClickListener {
            override fun onColorClick(colorItem: ColorItem, position: Int, view: View) {
                // The highlight moves on every click, including the noneType entry, which then
                // only triggers colorPickerSelected without scrolling.
                adapter!!.setSelectedPosition(position)
                if (colorItem.viewType == ColorItem.noneType) {
                    listener?.colorPickerSelected()
                } else {
                    // Items made from picked int colors carry the hash "#000000" whatever their
                    // color, so only colorValue describes them.
                    listener?.colorSelected(colorItem.color, colorItem.colorHash, position)
                    Log.d("jdoe","seletedColor: ")
                    scrollToCenter(view, this@ColorPickerHelper.recyclerView)
                }
            }
        }
        recyclerView!!.adapter = adapter
    }

    fun addPickedColors(pickedColors: ArrayList<Int>) {
        this.removePickedColors()
        // Earlier picked items were removed above, and insertion starts at 1 to stay after the
        // noneType entry; e.g. picks [a, b] give [none, a, b, palette...].
        var i = 1
        for (colorValue in pickedColors) {
            val colorItem = ColorItem(colorValue, ColorItem.pickedType)
            colorItems?.add(i, colorItem)
            i++
        }
        this.refreshAdapter()
    }

    fun removePickedColors() {
        // Iterator removal is used because removing from the ArrayList inside a for-each loop
        // throws ConcurrentModificationException.
        val iterator = colorItems!!.iterator()
        while (iterator.hasNext()) {
            val thisItem = iterator.next()
            if (thisItem.viewType == ColorItem.pickedType) {
                iterator.remove()
            }
        }
    }

    fun loadDefaultColors() {
        // Replaces the whole list, dropping picked colors: the noneType entry at index 0, then the
        // 22 palette colors in order. The adapter keeps the old list until refreshAdapter runs.
        colorItems = arrayListOf<ColorItem>(
                ColorItem("#000000", ColorItem.noneType)
        )
        colorItems!!.add(ColorItem("#2c3e50", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#34495e", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#607D8B", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#9E9E9E", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#795548", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#FF5722", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#FF9800", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#FFC107", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#FFEB3B", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#CDDC39", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#8BC34A", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#4CAF50", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#009688", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#00BCD4", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#03A9F4", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#2196F3", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#3F51B5", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#673AB7", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#9C27B0", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#E91E63", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#F44336", ColorItem.paletteType))
        colorItems!!.add(ColorItem("#FFFFFF", ColorItem.paletteType))
    }

    fun refreshAdapter() {
        // Assigning colors runs the adapter's setter, which calls notifyDataSetChanged.
        adapter?.colors = colorItems
        colorItems?.let {
            // An out-of-range selectedItem skips the callback; e.g. selectedItem 30 with 23 items
            // reports nothing.
            if (this.selectedItem < it.size) {
                val thisItem = it[this.selectedItem]
                listener?.colorDataInitialized(
                        thisItem.color,
                        thisItem.colorHash,
                        this.selectedItem
                )
            }
        }
    }

    fun setSelectedItem(selectedItem: Int) {
        this.selectedItem = selectedItem
        adapter?.setSelectedPosition(selectedItem)
    }

    fun scrollToCenter(itemView: View, recyclerView: RecyclerView) {
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        // dx works out to location[0] + itemWidth/2 - listWidth/2: with a 1000 px list and a 100
        // px item at x 700, it scrolls 250 px so the item's center lands at 500.
        recyclerView.smoothScrollBy(-(recyclerView.width / 2 - itemView.width / 2 - location[0]), 0)
    }
}
