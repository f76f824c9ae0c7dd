package face

import android.app.AlertDialog
import android.content.Context

/**
 * Tells the user that no face was found in the chosen photo; OK closes it.
 */
class NoFaceDetectedDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle("No Face Detected!")
        setMessage("Please choose another photo with a face in it.")
        setButton(BUTTON_POSITIVE, "OK") { dialog, _ -> dialog.dismiss() }
    }
}
