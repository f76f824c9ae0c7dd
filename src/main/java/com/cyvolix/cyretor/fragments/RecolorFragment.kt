/*
 * A recolour control panel that forwards each user action to a RecolorCallback set by the host
 * through setCallback. Events are dropped while no callback is set. Mode 0 is multiply and mode 1
 * is replace. The starting mode and palette index come from the arguments and default to 1 when
 * absent. The palette is a ColorPickerHelper on the recycler. Its picker entry asks the host to
 * open a colour picker, and the host returns the chosen colour through setPickedColor.
 */
package com.cyvolix.cyretor.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.colorpicker.ColorPickerHelper
import app.ui.binding.FragmentRecolorBinding

/**
 * The recolour tool panel: multiply or replace mode, the colour palette with its picker entry,
 * show-original (hold) and the brush panel toggle.
 */
class RecolorFragment : KgsFragment() {

    companion object {
        fun newInstance(colorIndex: Int, recolorMode: Int): RecolorFragment {
            val fragment = RecolorFragment()
            val bundle = Bundle()
            // Read back in onViewCreated as the palette's selected position, default 1.
            bundle.putInt("color_index", colorIndex)
            // Read back in onViewCreated as the mode shown at start, default 1.
            bundle.putInt("recolor_mode", recolorMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface RecolorCallback {
        fun onModeChanged(recolorSelectedIndex: Int)
        fun onCompareStart()
        fun onCompareEnd()
        fun onToggleBrushPanel()
        fun onColorPickerClicked()
        fun onColorSelected(color: Int, colorTitle: String, colorIndex: Int)
    }

    private var callback: RecolorCallback? = null
    private var binding: FragmentRecolorBinding? = null
    private var colorPickerHelper: ColorPickerHelper? = null
    private val pickedColors = ArrayList<Int>()

    fun setCallback(callback: RecolorCallback?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRecolorBinding.inflate(layoutInflater, container, false)
        binding!!.btnMultiply.setOnClickListener { selectMode(0) }
        binding!!.btnReplace.setOnClickListener { selectMode(1) }
        // Down starts the comparison; up or cancel ends it, so a gesture taken away still restores
        // the edit. The listener returns true, so it takes every event of the gesture.
        binding!!.imageButtonShowOriginal.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> callback?.onCompareStart()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> callback?.onCompareEnd()
            }
            true
        }
        binding!!.imageButtonShowBrush.setOnClickListener { callback?.onToggleBrushPanel() }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, replace mode is shown.
        showMode(arguments?.getInt("recolor_mode", 1) ?: 1)
        // Built only after the view exists, because it needs the recycler. setPickedColor does
        // nothing before this point.
        colorPickerHelper = ColorPickerHelper(requireContext(), binding!!.recyclerViewColorPicker)
        colorPickerHelper!!.listener = object : ColorPickerHelper.ColorPickerListener {
            override fun colorPickerSelected() {
                callback?.onColorPickerClicked()
            }

            // The colour set when the palette first loads is not reported.
            override fun colorDataInitialized(colorValue: Int, hashValue: String, position: Int) {
            }

            override fun colorSelected(colorValue: Int, hashValue: String, position: Int) {
                callback?.onColorSelected(colorValue, hashValue, position)
            }
        }
        // Selects the starting position before refreshAdapter redraws the list.
        colorPickerHelper!!.setSelectedItem(arguments?.getInt("color_index", 1) ?: 1)
        colorPickerHelper!!.refreshAdapter()
    }

    /**
     * A colour from the picker dialog goes to the front of the palette, after the picker entry.
     */
    fun setPickedColor(color: Int) {
        // Removing before adding keeps each colour once. For example, picking B with [A, B, C]
        // gives [B, A, C].
        pickedColors.remove(color)
        pickedColors.add(0, color)
        colorPickerHelper?.addPickedColors(pickedColors)
        // Position 1 is where the new colour lands, so the palette selects it.
        colorPickerHelper?.setSelectedItem(1)
    }

    /**
     * Changes made by the user update the buttons and tell the host. showMode alone only updates
     * the buttons.
     */
    private fun selectMode(mode: Int) {
        showMode(mode)
        callback?.onModeChanged(mode)
    }

    /**
     * A mode other than 0 or 1 leaves both buttons unselected and white.
     */
    private fun showMode(mode: Int) {
        binding?.btnMultiply?.isSelected = mode == 0
        binding?.btnReplace?.isSelected = mode == 1
        binding?.btnMultiply?.setTextColor(if (mode == 0) Color.YELLOW else Color.WHITE)
        binding?.btnReplace?.setTextColor(if (mode == 1) Color.YELLOW else Color.WHITE)
    }
}
