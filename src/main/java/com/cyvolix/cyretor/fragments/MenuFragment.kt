/*
 * Shows the menu screen and wires each row to an action: the tutorial and the subscription page
 * open on the back stack, terms, privacy and rating go to AppUtils, and contact builds a feedback
 * mail. A low rating in the rating dialog leads to the same feedback path as the contact row.
 */
package com.cyvolix.cyretor.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deviceinfo.DeviceInfoManager
import app.ui.binding.MenuFragmentBinding
import app.util.AppUtils
import app.util.EditorUtils
import app.util.ImageStorage
import dialog.DialogFactory

/**
 * The menu over the landing: tutorial, subscription page, terms and privacy, rating and contact.
 */
class MenuFragment : KgsFragment() {
    lateinit var binding: MenuFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MenuFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener { activityCallbacks?.dismissLastFragment() }
        binding.tutorial.setOnClickListener { AppFragmentManager.addFragmentToBackStack(TutorialFragment()) }
        binding.proTxt.setOnClickListener { AppFragmentManager.addFragmentToBackStack(SubscriptionPageFragment.newInstance()) }
        binding.terms.setOnClickListener { AppUtils.openTermsAndConditions(requireActivity()) }
        binding.privacy.setOnClickListener { AppUtils.openPrivacyPolicy(requireActivity()) }
        binding.review.setOnClickListener { showRatingDialog() }
        binding.contact.setOnClickListener { sendFeedback() }
    }

    /**
     * Four stars and up go to the store page; a lower rating opens the feedback mail.
     */
    private fun showRatingDialog() {
        // The variable is declared before the dialog is made so the callbacks below can dismiss
        // the dialog they belong to.
        var ratingDialog: android.app.Dialog? = null
        ratingDialog = DialogFactory().createDialog(requireContext(), DialogFactory.DialogType.RATING, object : DialogFactory.RatingDialogCommunicator {
            override fun onRated(rating: Float) {
                ratingDialog?.dismiss()
                // The threshold includes four, so 4.0 opens the store page and 3.5 opens the
                // feedback mail.
                if (rating >= 4) AppUtils.rateApp(requireActivity()) else sendFeedback()
            }

            override fun onMaybeLater() {
                ratingDialog?.dismiss()
            }

            // The rating dialog uses only onRated and onMaybeLater; these button callbacks do
            // nothing here.
            override fun onPositiveButtonClicked(dialog: DialogInterface, which: Int) {}
            override fun onNegativeButtonClicked(dialog: DialogInterface, which: Int) {}
            override fun onNeutralButtonClicked(dialog: DialogInterface, which: Int) {}
        })
        ratingDialog?.show()
    }

    /**
     * The mail carries an image of the device info and the owned products, made off screen first.
     */
    private fun sendFeedback() {
        val activity = requireActivity()
        val path = ImageStorage.getDeviceInfoImagePath()
        // The owned product ids are gathered from the purchase state so they can go into the
        // captured image.
        val purchaseInfo = EditorUtils.getOwnedProductIds(activity, purchaseViewModel)
        // The capture draws from this screen's root view and writes to path; the mail is sent only
        // after it reports done.
        DeviceInfoManager(activity, path, purchaseInfo).captureDeviceInfo(binding.root, object : DeviceInfoManager.OnDeviceCapturedListener {
            override fun onDeviceCaptured() {
                // runOnUiThread starts the mail on the main thread, whichever thread the capture
                // calls back on.
                activity.runOnUiThread { AppUtils.sendFeedbackEmail(activity, path, true) }
            }
        })
    }
}
