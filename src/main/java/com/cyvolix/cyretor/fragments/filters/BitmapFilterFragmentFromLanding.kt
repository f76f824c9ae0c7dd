/*
 * Filter screen opened from the landing flow. newInstance stores the bitmap and starts a new
 * random session id. Unlike the edit entry, confirming discard also pops the back stack to the
 * picker entry, and the fullscreen window flag is cleared when the view is destroyed.
 */
package com.cyvolix.cyretor.fragments.filters

import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.Log
import android.view.WindowManager
import ads.rewarded.RewardedAdManager
import app.util.AppConfig
import com.cyvolix.cyretor.appcomponents.DataController
import com.cyvolix.cyretor.fragments.AppFragmentManager
import dialog.DialogFactory
import session.SessionManager
import java.util.UUID

class BitmapFilterFragmentFromLanding : BitmapFilterFragment() {

    companion object {
        private val TAG: String = BitmapFilterFragmentFromLanding::class.java.name
        fun newInstance(bitmapToWorkWith: Bitmap?): BitmapFilterFragment {
            val fragment = BitmapFilterFragmentFromLanding()
            fragment.receivedBitmap = bitmapToWorkWith
            SessionManager.Companion.getInstance().setSessionId(UUID.randomUUID().toString())
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        kotlin.run {
            Log.d(TAG, "onDestroy")
            // The ?. calls skip this when the fragment has no activity or window.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    override fun showDiscardAlert() {

        mainActivityViewModel.showPermissionDialog(context, DialogFactory.DialogType.DISCARD, object : DialogFactory.DialogCommunicator {
            override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {
                DataController.Companion.getInstance().reset()
                // Flag 0 pops the entries above the one named picker_fragment but keeps that
                // entry; the pop is queued, not run at once.
                AppFragmentManager.fragmentManager?.popBackStack("picker_fragment", 0)

                if (!AppConfig.isMonthlyFlag) {
                    // Requests the RECOLOR ad only without the monthly flag and only when RECOLOR
                    // is not already the current ad type.
                    if (mainActivityViewModel.getAdsForLiveData().value != RewardedAdManager.AdsType.RECOLOR) {
                        Log.d("loop_debug", "onRewarded: from filter landing")
                        mainActivityViewModel.showAdsFor(RewardedAdManager.AdsType.RECOLOR)
                        Log.d("rewarded_video_add", "loaded for recolor: ")
                    }
                }


                // dismissLastFragment runs after the pop has been queued; when activityCallbacks
                // is null the dismiss is skipped.
                if (activityCallbacks != null) {
                    activityCallbacks?.dismissLastFragment()
                }
                dialog.dismiss()
            }

            override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {

            }

            override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }).show()

    }
}
