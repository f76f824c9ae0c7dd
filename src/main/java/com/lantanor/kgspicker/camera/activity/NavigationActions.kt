package com.lantanor.kgspicker.camera.activity

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cyvolix.cyretor.R

/**
 * The camera screen's way to the capture preview.
 */
class NavigationActions {
    companion object {
        fun toPreviewFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_cameraFragmentKot_to_previewFragmentKot)
    }
}
