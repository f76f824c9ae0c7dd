/*
 * Builds the app's dialogs from one entry point: createDialog(context, type, communicator) turns a
 * DialogType into a themed alert, a custom rating or exit layout, or a dedicated Dialog subclass.
 * Button clicks on the themed alerts go through small private relays to the optional
 * DialogCommunicator, so callers learn which button was pressed without touching the builder.
 * RatingDialogCommunicator adds the rating and maybe-later events, which only the rating layout
 * raises. No dialog is shown here; the caller must call show() on the result.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.cyvolix.cyretor.R
import face.NoFaceDetectedDialog
import nativeads.NativeAdHelper
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Holds no state, so one instance can build any number of dialogs.
 */
class DialogFactory {
    /**
     * Each non-null label becomes a button and a null label leaves that button out;
     * DOWNLOAD_ERROR, for example, passes only a neutral "ok". The alert also dismisses itself on
     * any button click, so the communicator does not have to close it.
     */
    private fun createDialog(
        title: String?,
        message: String?,
        negativeButtonText: String?,
        positiveButtonText: String?,
        neutralButtonText: String?,
        communicator: DialogCommunicator?,
        context: Context
    ):Dialog {
        // The wrapper applies R.style.AlertDialog without changing the caller's own context theme,
        // and create() returns the finished dialog rather than the builder.
        val builder = androidx.appcompat.app.AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialog))
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                positiveButtonText
            ) { dialog, which -> onPositiveClick(communicator, dialog, which) }
            .setNegativeButton(
                negativeButtonText
            ) { dialog, which -> onNegativeClick(communicator, dialog, which) }
            .setNeutralButton(
                neutralButtonText
            ) { dialog, which -> onNeutralClick(communicator, dialog, which) }
            .create()
        return builder

    }

    /**
     * The which argument is the DialogInterface constant of the clicked button, such as
     * DialogInterface.BUTTON_POSITIVE.
     */
    interface DialogCommunicator {
        fun onPositiveButtonClicked(dialog: DialogInterface, which: Int)
        fun onNegativeButtonClicked(dialog: DialogInterface, which: Int)
        fun onNeutralButtonClicked(dialog: DialogInterface, which: Int)
    }

    /**
     * DialogType.RATING requires a communicator of this type, because only this interface receives
     * the rating bar and maybe-later events.
     */
    interface RatingDialogCommunicator : DialogCommunicator {
        public fun onRated(rating: Float)
        public fun onMaybeLater()

    }

    /**
     * With a null communicator this relay, and the negative and neutral ones below, do nothing, so
     * a click only dismisses the alert.
     */
    private fun onPositiveClick(
        communicator: DialogCommunicator?,
        dialog: DialogInterface,
        which: Int
    ) {
        communicator?.onPositiveButtonClicked(dialog, which)
    }

    private fun onNegativeClick(
        communicator: DialogCommunicator?,
        dialog: DialogInterface,
        which: Int
    ) {
        communicator?.onNegativeButtonClicked(dialog, which)
    }

    private fun onNeutralClick(
        communicator: DialogCommunicator?,
        dialog: DialogInterface,
        which: Int
    ) {
        communicator?.onNeutralButtonClicked(dialog, which)
    }

    /**
     * Wraps the exit layout in an untitled platform AlertDialog with no buttons of its own, so
     * every control comes from R.layout.exit_dialog, the same layout ExitDialog uses.
     */
    private fun createExitDialog(context: Context, communicator: DialogCommunicator?):Dialog{
        val view =LayoutInflater.from(context).inflate(R.layout.exit_dialog, null)
        val builder=AlertDialog.Builder(context).create()
        builder.setView(view)
        NativeAdHelper().setNativeAdListener(object : NativeAdHelper.NativeAdListener {
            override fun nativeAdLoaded() {
            }
        })
        return builder
    }

    /**
     * Each change on the rating bar calls onRated with the new value. Tapping maybe_later only
     * calls onMaybeLater and does not dismiss, so the communicator decides when this dialog
     * closes.
     */
    private fun createRatingDialog(context: Context, communicator: RatingDialogCommunicator): Dialog {
        val view =LayoutInflater.from(context).inflate(R.layout.rating_dialog, null)
        val builder=AlertDialog.Builder(context).create()
        builder.setView(view)
        view.findViewById<me.zhanghai.android.materialratingbar.MaterialRatingBar>(R.id.rating_bar).setOnRatingChangeListener(
            MaterialRatingBar.OnRatingChangeListener { ratingBar, rating -> communicator.onRated(rating) })
        view.findViewById<View>(R.id.maybe_later).setOnClickListener { communicator.onMaybeLater() }
        return builder
    }

    /**
     * The SHOW_AD_IN_* entries, WaterMark and UNLOCK_FILTER all build the same Cancel/Watch alert,
     * differing only in title and message.
     */
    enum class DialogType {
        DISCARD, PROCESSING, SHOW_AD_IN_RECOLOR, SHOW_AD_IN_SPIRAL, SHOW_AD_IN_CARTOON, SHOW_AD_IN_POTRAIT, SHOW_AD_IN_THEAM, WaterMark, SHOW_AD_IN_STORY, SHOW_AD_IN_COLLAGE_FRAME, SHOW_AD_IN_COLLAGE_BACKGROUND, RESET, UNLOCK_FILTER, NO_FACE_DETECTED, RATING, DOWNLOAD_ERROR, BILLING_UNAVAILABLE, EXIT_DIALOG, ERROR_OCCUR, NETWORK_ERROR, API_ERROR
    }

    /**
     * Returns null for a null type, so callers must null-check before calling show(). In the
     * two-button alerts the negative label comes first and the positive second; for DISCARD that
     * gives negative "Cancel" and positive "Discard", so onPositiveButtonClicked means the user
     * chose to discard.
     */
    fun createDialog(context: Context, type: DialogType?, communicator: DialogCommunicator?): Dialog? {
        if (type == null) return null
        if (type == DialogType.PROCESSING) {
            // The message is fixed, and the ProcessingDialog it returns cannot be cancelled by the
            // user.
            return ProcessingDialog(context, "Processing")
        } else if (type == DialogType.DISCARD) {
            return createDialog(
                null,
                "Do you want to discard this project ?",
                "Cancel",
                "Discard",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_RECOLOR) {
            return createDialog(
                "Unlock Recolor for Free!",
                "Watch a quick short video to unlock the Recolor feature for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_SPIRAL) {
            return createDialog(
                "Unlock Spiral Items for Free!",
                "Watch a quick short video to unlock Spiral Items for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_CARTOON) {
            return createDialog(
                "Unlock Cartoon Frames for Free!",
                "Watch a quick short video to unlock Cartoon Frames for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_POTRAIT) {
            return createDialog(
                "Unlock Portrait Items for Free!",
                "Watch a quick short video to unlock Portrait Items for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_THEAM) {
            return createDialog(
                "Unlock This Theme for Free!",
                "Watch a quick short video to unlock this Theme for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_STORY) {
            // Shows exactly the same title and message as SHOW_AD_IN_THEAM.
            return createDialog(
                "Unlock This Theme for Free!",
                "Watch a quick short video to unlock this Theme for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.WaterMark) {
            return createDialog(
                "Remove Watermark for Free!",
                "Watch a quick short video to remove Watermark for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_COLLAGE_FRAME) {
            return createDialog(
                "Unlock Layouts for Free!",
                "Watch a quick short video to unlock layouts for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.SHOW_AD_IN_COLLAGE_BACKGROUND) {
            return createDialog(
                "Unlock Backgrounds for Free!",
                "Watch a quick short video to unlock backgrounds for FREE!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.RESET) {
            // YES is the positive button, so onPositiveButtonClicked confirms that progress will
            // be lost.
            return createDialog(
                "Warning!",
                "Progress will be lost. Are you sure?",
                "NO",
                "YES",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.UNLOCK_FILTER) {
            return createDialog(
                "Unlock Filters for Free!",
                "Watch a quick short video to unlock all the premium filters for Free!",
                "Cancel",
                "Watch",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.NO_FACE_DETECTED) {
            // The communicator is not passed to this dialog, so none of its callbacks fire for
            // NO_FACE_DETECTED.
            return NoFaceDetectedDialog(context)
        } else if (type == DialogType.RATING) {
            // The cast throws if communicator is null or only implements DialogCommunicator.
            return createRatingDialog(context, (communicator as RatingDialogCommunicator))
        } else if (type == DialogType.DOWNLOAD_ERROR) {
            // Only the neutral "ok" button appears here, so onNeutralButtonClicked is the only
            // callback this alert can produce; BILLING_UNAVAILABLE below works the same way.
            return createDialog(
                "Error Downloading",
                "Download was not successful. May be you have no or slow internet connection. Please check your internet connection and try again.",
                null,
                null,
                "ok",
                communicator,
                context
            )
        } else if (type == DialogType.BILLING_UNAVAILABLE) {
            return createDialog(
                "Can not connect to Google Play!",
                "Please log into your Google account and enable Google Play service.",
                null,
                null,
                "ok",
                communicator,
                context
            )
        } else if (type == DialogType.EXIT_DIALOG) {
            return createExitDialog(context, communicator)
        } else if (type == DialogType.NETWORK_ERROR) {
            // The positive "Try again" button lets the communicator retry. API_ERROR below uses
            // the same two buttons.
            return createDialog(
                "Network Error!",
                "Check your internet connection and try again later.",
                "Cancel",
                "Try again",
                null,
                communicator,
                context
            )
        } else if (type == DialogType.API_ERROR) {
            return createDialog(
                "Server Error!",
                "Server error occurred! Try again later.",
                "Cancel",
                "Try again",
                null,
                communicator,
                context
            )
        }
        // Reached by ERROR_OCCUR and by any type that has no branch above.
        return null
    }


}
