/*
 * Wraps a non-cancellable AlertDialog that shows an animated progress image from
 * circular_stick_progress_layout over a transparent window. show displays the dialog and then
 * starts the frame animation; dismiss hides the dialog.
 */
package imageprocessing

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.cyvolix.cyretor.R

class LoadingDialog(context: Context) {

    private val dialog: AlertDialog
    private val animation: AnimationDrawable


    init {
        val alertDialogBuilder = AlertDialog.Builder(context)
            .setCancelable(false)

        val inflater = View.inflate(context, R.layout.circular_stick_progress_layout, null)
        val progressCircle: ImageView = inflater.findViewById(R.id.progress_circle)

        alertDialogBuilder.setView(inflater)

        dialog = alertDialogBuilder.create()
        // window is non-null once create has run, and the transparent background leaves only the
        // layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        // The layout's progress_circle must have an AnimationDrawable background, or this cast
        // throws ClassCastException during construction.
        animation = progressCircle.background as AnimationDrawable
    }

    fun dismiss(){
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
        animation.start()
    }
}
