/*
 * Shows a horizontal palette of PopColor entries and reports picks, the brush button and the
 * show-original press to a PopFragmentCallbacks owner. The last selected index comes in through
 * the newInstance arguments or through setPosition. It is applied in onViewCreated after
 * setupColorList builds the list, adapter and scroller. A pick in ColorPaletteAdapter goes through
 * ColorPickListener to callbacks.onColorSelected and then scrolls the tapped item to the
 * recycler's center. Show-original touches follow the same down/up pairing as BrushFragment.
 */
package app.galvofen.editing

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsBundles
import app.analytics.AnalyticsLogger
import app.colorpicker.ColorItem
import app.ui.binding.PopFragmentBinding
import com.cyvolix.cyretor.fragments.KgsFragment
import scrolling.RecyclerSetup

class ColorPickerFragment : KgsFragment() {

    companion object {
        /**
         * Stores lastPos under "last_pos" in the arguments so it is kept across recreation;
         * onViewCreated reads it back only when no position was set first.
         */
        fun newInstance(lastPos : Int): ColorPickerFragment {
            val fragment = ColorPickerFragment()
            val bundle = Bundle()
            bundle.putInt("last_pos", lastPos)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var colorAdapter: ColorPaletteAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var smoothScroller: CenteringSmoothScroller? = null
    var callbacks: PopFragmentCallbacks? = null
        private set
    private var binding: PopFragmentBinding?=null

    private var selectedPosition: Int = -1

    fun setCallbacks(popFragmentCallbacks: PopFragmentCallbacks) {
        this.callbacks = popFragmentCallbacks
    }

    /**
     * Asks the adapter to act as if the item were tapped; while the adapter is null the call does
     * nothing.
     */
    fun selectPosition(position: Int){
        colorAdapter?.autoClickPosition(position)
    }

    /**
     * Records the selection even while the adapter is null, so a call before onViewCreated is kept
     * and wins over the "last_pos" argument. The smooth scroll to center only runs once the
     * adapter and scroller exist.
     */
    fun setPosition(position:Int){
        if(position == -1){
            return
        }
        Log.d("pop_debug", "setPos: "+colorAdapter)
        colorAdapter?.setSelectedPosition(position)
        selectedPosition = position

        if(colorAdapter != null){
            smoothScroller?.targetPosition = selectedPosition
            layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PopFragmentBinding.inflate(layoutInflater, container, false)
        val rootView = binding!!.root

        binding?.showOriginalButton?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent ) = onTouchActionForShowOriginal(event)
        })


        binding?.showBrushButton?.setOnClickListener {
            Log.d("BrushClick","okkk")
            callbacks?.onBrushViewClicked()
        }


        return rootView
    }

    fun onTouchActionForShowOriginal(motionEvent: MotionEvent?): Boolean {
        if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
            val clickedParams : Bundle = AnalyticsBundles.createPlatinum(
                "screen name",
                "editing screen",
                "button name",
                "view original"
            )
            AnalyticsLogger.logEvent(
                "Clicked",
                clickedParams
            )
        }
        // Other actions, such as move, are consumed without any callback.
        when(motionEvent?.action) {
            MotionEvent.ACTION_DOWN -> {
                callbacks?.onShowOrginalActionDown()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                callbacks?.onShowOrginalActionUp()
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The guard keeps a position already set through setPosition from being replaced; a
            // missing key reads as 0.
            if (selectedPosition == -1) selectedPosition  = it.getInt("last_pos")
        }
        setupColorList()
    }

    private fun setupColorList() {

        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.recyclerViewColorPicker?.layoutManager = layoutManager

        binding?.recyclerViewColorPicker?.setHasFixedSize(true)
        RecyclerSetup.setUp(binding?.recyclerViewColorPicker, 1)
        val colorList = ArrayList<PopColor>()


        // Created here because it needs a context; setPosition reuses this one instance for each
        // smooth scroll.
        smoothScroller = CenteringSmoothScroller(requireContext())

        val defaults = ColorItem.ColorItemDefaults
        // Entries 0 and 1 share red.glsl and the same hex; only the ColorItem type differs,
        // noneType for the first and paletteType for the rest.
        colorList.add(PopColor("glsl/red.glsl", ColorItem("#FF0000", defaults.noneType)))
        colorList.add(PopColor("glsl/red.glsl", ColorItem("#FF0000", defaults.paletteType)))
        colorList.add(PopColor("glsl/orange.glsl", ColorItem("#FF7F00", defaults.paletteType)))
        colorList.add(PopColor("glsl/yellow.glsl", ColorItem("#FFD800", defaults.paletteType)))
        colorList.add(PopColor("glsl/green.glsl", ColorItem("#12E664", defaults.paletteType)))
        colorList.add(PopColor("glsl/cyan.glsl", ColorItem("#00E2FF", defaults.paletteType)))
        colorList.add(PopColor("glsl/blue.glsl", ColorItem("#0062FF", defaults.paletteType)))
        colorList.add(PopColor("glsl/magenta.glsl", ColorItem("#FF00FF", defaults.paletteType)))
        colorList.add(PopColor("glsl/purple.glsl", ColorItem("#800080", defaults.paletteType)))


        val pickerListener : ColorPickListener = object : ColorPickListener{
            override fun onColorPicked(popColor: PopColor, position : Int, index: Int, view: View) {
                Log.d("JanePop", "onPickColor: "+popColor.label()+"    "+index)
                callbacks?.onColorSelected(popColor, position, index)

                // request a smooth scroll to center
                binding?.recyclerViewColorPicker?.let { scrollToCenter(view, it) }
            }

        }
        colorAdapter = ColorPaletteAdapter(colorList,pickerListener,binding!!.recyclerViewColorPicker)


        // set adapter on recycler
        binding?.recyclerViewColorPicker?.adapter = colorAdapter

        if(selectedPosition != -1){
            // Jumps without animation so a restored selection lands at the start edge; only later
            // setPosition calls animate to the center.
            layoutManager?.scrollToPositionWithOffset(selectedPosition,0)
            colorAdapter?.setSelectedPosition(selectedPosition)
        }

    }

    /**
     * Moves the tapped item to the recycler's horizontal center. Example: a view at screen x 300
     * and 100 wide has center 350, and a 1000-wide recycler has center 500. The distance is 150,
     * so smoothScrollBy(-150, 0) shifts the content right by 150.
     */
    fun scrollToCenter(view: View, recyclerView: RecyclerView) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewLeft = location[0]
        val viewCenterX = viewLeft + view.width / 2
        val rvCenterX = recyclerView.width / 2
        val distanceFromCenter = rvCenterX - viewCenterX
        recyclerView.smoothScrollBy(-distanceFromCenter, 0)
    }
    class CenteringSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Centers the target instead of aligning it to an edge and ignores snapPreference.
            // Example: box 0..1000 and view 100..200 give centers 500 and 150, so it returns 350,
            // the shift that puts the view's center at 500.
            val containerCenter = boxStart + (boxEnd - boxStart) / 2
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            return containerCenter - viewCenter
        }
    }


    fun interface ColorPickListener {
        fun onColorPicked(popColor: PopColor, position : Int, index: Int, view : View)
    }


    interface PopFragmentCallbacks{
        fun onColorSelected(colorHex: PopColor, position : Int, index: Int)
        fun onBrushViewClicked()
        fun onShowOrginalActionDown()
        fun onShowOrginalActionUp()

    }
}
