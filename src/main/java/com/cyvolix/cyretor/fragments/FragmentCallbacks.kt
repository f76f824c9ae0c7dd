/*
 * Lets a fragment ask its host to show or hide progress and to drop the topmost fragment.
 */
package com.cyvolix.cyretor.fragments

import android.app.ProgressDialog

interface FragmentCallbacks {
    fun showProgressWithMessage (message: String?): ProgressDialog?
    fun hideProgressWithDelay (delayMillis: Long, delayedTask: Runnable?)
    fun dismissLastFragment ()
}
