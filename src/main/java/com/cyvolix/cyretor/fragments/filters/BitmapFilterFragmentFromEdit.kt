/*
 * Filter screen opened from the editor. newInstance stores the bitmap to work on and starts a new
 * session id, and confirming the discard dialog resets shared data, may request a rewarded ad and
 * closes the screen.
 */
package com.cyvolix.cyretor.fragments.filters

import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.Log
import ads.rewarded.RewardedAdManager
import app.util.AppConfig
import com.cyvolix.cyretor.appcomponents.DataController
import dialog.DialogFactory
import session.SessionManager
import java.util.UUID

class BitmapFilterFragmentFromEdit : BitmapFilterFragment() {

    companion object {
        fun newInstance(bitmapToWorkWith: Bitmap?): BitmapFilterFragment {
            val fragment = BitmapFilterFragmentFromEdit()
            fragment.receivedBitmap = bitmapToWorkWith
            // Each new instance replaces the current session id with a fresh random one.
            SessionManager.Companion.getInstance().setSessionId(UUID.randomUUID().toString())
            return fragment
        }
    }

    override fun showDiscardAlert() {

        mainActivityViewModel.showPermissionDialog(context, DialogFactory.DialogType.DISCARD, object : DialogFactory.DialogCommunicator {
            override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                // Shared DataController state is reset before the fragment is dismissed.
                DataController.Companion.getInstance().reset()
                if (!AppConfig.isMonthlyFlag) {
                    // The ad is requested only without the monthly flag and only when RECOLOR is
                    // not already the current ad type, so repeated discards do not request it
                    // again.
                    if (mainActivityViewModel.getAdsForLiveData().value != RewardedAdManager.AdsType.RECOLOR) {
                        Log.d("loop_debug", "onRewarded: from filter discard edit")
                        mainActivityViewModel.showAdsFor(RewardedAdManager.AdsType.RECOLOR)
                        Log.d("rewarded_video_add", "loaded for recolor: ")
                    }
                }
                if (activityCallbacks != null) {
                    activityCallbacks?.dismissLastFragment()
                }
                dialog.dismiss()
            }

            // The neutral button has no action in this dialog.
            override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {

            }

            override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }).show()

    }


}
