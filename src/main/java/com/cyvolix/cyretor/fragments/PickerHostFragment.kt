/*
 * Hosts the picker library in a blank full-screen container pushed on the back stack. The collage
 * takes 2 to 9 photos; every other theme takes exactly one. The theme travels as its enum name in
 * the arguments and is read back on each use. The picker reports through SelectionConfig:
 * deliverSelection keeps the latest paths and, in single mode, hands them on at once, while finish
 * pops this host and then hands the kept paths to the activity. If the activity does not implement
 * PickedPhotosListener, the paths go nowhere.
 */
package com.cyvolix.cyretor.fragments

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import collage.picker.PickerLauncher
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.models.ThemeDataModel
import com.cyvolix.cyretor.models.ThemeType
import com.lantanor.kgspickerCollage.ui.Picker2Activity
import config.PickerConfig

/**
 * The photo picker screen of a landing theme, on the back stack under "picker_fragment": one photo
 * for the editors (a tap hands it on), several for the collage (handed on with Next).
 */
class PickerHostFragment : Fragment() {

    companion object {
        /**
         * The same name is used when adding the host in open and for the inclusive pop in finish.
         */
        const val BACK_STACK_NAME = "picker_fragment"
        private const val THEME_TYPE = "theme_type"
        private const val COLLAGE_MAX_SELECTION = 9
        private const val COLLAGE_MIN_SELECTION = 2

        /**
         * LandingFragment.openPicker's call.
         */
        fun open(themeDataModel: ThemeDataModel) {
            val fragment = PickerHostFragment()
            // Stores the enum's name as a string; themeType turns it back with valueOf.
            fragment.arguments = Bundle().apply { putString(THEME_TYPE, themeDataModel.type.name) }
            AppFragmentManager.addFragmentToBackStack(fragment, BACK_STACK_NAME)
        }
    }

    /**
     * Read from the arguments on every access. requireArguments throws if the fragment was not
     * made through open, and valueOf throws on a name ThemeType does not have.
     */
    private val themeType: ThemeType
        get() = ThemeType.valueOf(requireArguments().getString(THEME_TYPE)!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // openPicker is given this container id. Being clickable, the container takes touches that
        // would otherwise reach the screen beneath it.
        return FrameLayout(inflater.context).apply { id = R.id.pickerContiner; setBackgroundResource(android.R.color.white); isClickable = true }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker is launched only on first creation, not again when the fragment is restored
        // from saved state.
        if (savedInstanceState != null) return
        val collage = themeType == ThemeType.collage
        val config = if (collage) {
            // Collage: at most 9 and at least 2 photos, with multi-selection.
            SelectionConfig(COLLAGE_MAX_SELECTION, COLLAGE_MIN_SELECTION, false)
        } else {
            // Editors: exactly one photo in single-selection mode, so deliverSelection hands it on
            // as soon as it is tapped.
            SelectionConfig(1, 1, true)
        }
        // The app name goes on the activity's intent as the "AppName" extra before the picker
        // opens.
        requireActivity().intent.putExtra("AppName", getString(R.string.app_name))
        PickerLauncher.openPicker(requireActivity(), config, false, childFragmentManager, R.id.pickerContiner)
    }

    /**
     * A safe cast, so nothing is handed on when the activity is not a PickedPhotosListener.
     */
    private fun handOn(paths: ArrayList<String>) {
        (activity as? PickedPhotosListener)?.onPhotosPicked(themeType, paths)
    }

    private inner class SelectionConfig(maxSelection: Int, minSelection: Int, singleSelection: Boolean) :
        PickerConfig(maxSelection, minSelection, singleSelection) {
        /**
         * Holds the latest selection. It is empty until the first delivery.
         */
        private var picked = ArrayList<String>()

        override fun deliverSelection(paths: ArrayList<String>, points: ArrayList<Point>) {
            // Copied, so later changes to the list passed in do not reach picked.
            picked = ArrayList(paths)
            // In single mode, each non-empty delivery is handed on at once. An empty delivery is
            // only stored.
            if (isSingleSelection && picked.isNotEmpty()) handOn(picked)
        }

        override fun confirmSelection() {
            // Confirming the selection starts Picker2Activity.
            startActivity(Intent(requireContext(), Picker2Activity::class.java))
        }

        // Next has closed the picker inside: the host leaves the stack with it, so back after the
        // collage leads to the landing.
        override fun finish() {
            parentFragmentManager.popBackStack(BACK_STACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Hands on whatever deliverSelection stored last. This is an empty list if nothing was
            // delivered.
            handOn(picked)
        }

        /**
         * Cancelling does nothing here.
         */
        override fun cancel() {}
    }
}
