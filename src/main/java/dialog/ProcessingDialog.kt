/*
 * Shows an untitled progress dialog that the user cannot cancel, and writes the given message into
 * its loading_message view once the dialog is created.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.TextView
import com.cyvolix.cyretor.R

class ProcessingDialog(context: Context, private val message: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_custom_processing_dialog)
        findViewById<TextView>(R.id.loading_message).text = message
        Log.d("AlexProcess2", "dialog is creating")
    }

    init {
        // Back presses and outside taps cannot dismiss it, so the caller must dismiss it itself.
        setCancelable(false)

    }
}
