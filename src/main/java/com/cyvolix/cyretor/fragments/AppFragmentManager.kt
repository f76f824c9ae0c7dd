package com.cyvolix.cyretor.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyvolix.cyretor.R

/**
 * Stacks the app's screens over the landing in MainActivity's full-screen container. MainActivity
 * hands it its fragment manager; the next screen slides in with the animation set before it.
 */
object AppFragmentManager {
    var fragmentManager: FragmentManager? = null
    var containerId = R.id.frame_layout_full_screen
    private var enterAnimation = 0
    private var exitAnimation = 0

    fun setAnimation(enter: Int, exit: Int) {
        enterAnimation = enter
        exitAnimation = exit
    }

    fun addFragmentToBackStack(fragment: Fragment, tag: String = fragment.javaClass.name) {
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(enterAnimation, 0, 0, exitAnimation)
            ?.add(containerId, fragment, tag)
            ?.addToBackStack(tag)
            ?.commit()
    }
}
