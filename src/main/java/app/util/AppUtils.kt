/*
 * Collects stateless helpers used from activities: unit conversion between dp and px, screen size
 * queries, dialogs and toasts, opening in-app web pages, rating the app, and handing an image file
 * to other apps through intents. Every sharing helper turns a file path into a content URI through
 * FileProvider, sets that URI as the stream extra of a send intent, and pins the intent to one
 * target package so no chooser appears. The sharing helpers and the feedback mail path check for
 * the target app in different ways: a package lookup first, a caught ActivityNotFoundException, a
 * catch-all, or a chooser fallback. Each helper reads the context or activity it is given and
 * keeps no state between calls.
 */
package app.util

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.cyvolix.cyretor.R
import com.cyvolix.cyretor.TermsAndServicesActivity
import java.io.File

/**
 * App common functions.
 *
 */
object AppUtils {

    fun pxToDp(px: Int): Int {
        // Uses the system resources, so the density is the device's own, whatever configuration
        // the caller's context has.
        val displayMetrics = Resources.getSystem().displayMetrics
        // Division by density then truncation toward zero: at density 2.0, 151 px gives 75.5 and
        // returns 75.
        val dp = px / displayMetrics.density
        return dp.toInt()
    }

    fun sendFeedbackEmail(activity: FragmentActivity, path: String?, hasPermission: Boolean) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("support@photoapp.example")
        )
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Color Pop")
        emailIntent.type = "message/rfc822"
        if (hasPermission) {
            // The authority is the package name plus a fixed suffix and must match a provider
            // declared in the manifest, or FileProvider throws IllegalArgumentException; a null
            // path makes File(path) throw.
            val photoURI = FileProvider.getUriForFile(
                activity.applicationContext,
                activity.applicationContext.packageName + ".com.cyvolix.cyretor.provider",
                File(path)
            )
            emailIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
        } else {
            // Without permission the mail still opens, carrying only this text and no attachment.
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Permission Denied")
        }
        // Lists every activity that can take the send intent, so the loop below can look for one
        // specific mail package among them.
        val applications =
            activity.packageManager.queryIntentActivities(emailIntent, 0)
        var className: String? = null
        // Stops at the first matching activity with a non-empty class name; if none matches,
        // className stays null and the chooser branch runs.
        for (info in applications) {
            if (info.activityInfo.packageName == "com.google.android.gm") {
                className = info.activityInfo.name

                if (className != null && className.isNotEmpty()) {
                    break
                }
            }
        }

        if (className != null) {
            // Setting package and class makes the intent explicit, so it goes straight to that
            // activity with no chooser.
            emailIntent.setClassName("com.google.android.gm", className)
            activity.startActivity(emailIntent)
        } else {
            // let the user pick an email app
            activity.startActivity(Intent.createChooser(emailIntent, "Send email..."))
        }
    }

    fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        // At density 1.5, 15 dp gives 22.5 and truncates to 22 px.
        val px = dp * displayMetrics.density
        return px.toInt()
    }

    fun getScreenHeight(activity: FragmentActivity): Int {
        val displayMetrics = DisplayMetrics()
        val display = activity.windowManager.defaultDisplay
        // Fills the metrics of the activity's default display, so the height can differ from the
        // value the system resources report.
        display.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        return height
    }

    fun getScreenWidth(activity: FragmentActivity): Int {
        val displayMetrics = DisplayMetrics()
        val display = activity.windowManager.defaultDisplay
        display.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        return width
    }

    fun createProgressDialog(context: Context?): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.setTitle(null)
        // Not cancelable, so the caller must dismiss it itself, or it stays on screen until the
        // activity goes away.
        progressDialog.setCancelable(false)
        return progressDialog
    }

    /**
     * Recomputed on every read from the system resources rather than from an activity's window.
     */
    val displayWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Open privacy policy web url.
     *
     * @param activity the calling activity
     */
    fun openPrivacyPolicy(activity: FragmentActivity) {
        // Checks the network first, because the target activity loads a web page; when offline
        // only a long toast is shown and no activity starts.
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.no_internet_message),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // TermsAndServicesActivity reads the "url" and "title" extras; the keys must match what it
        // expects.
        val i = Intent(activity, TermsAndServicesActivity::class.java)
        i.putExtra("url", "https://photoapp.example/privacy/")
        i.putExtra(
            "title",
            "Privacy Policy"
        )
        activity.startActivity(i)
    }

    /**
     * Open terms and conditions web url.
     *
     * @param activity the calling activity
     */
    fun openTermsAndConditions(activity: FragmentActivity) {
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.no_internet_message),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        val i = Intent(activity, TermsAndServicesActivity::class.java)
        i.putExtra("url", "https://photoapp.example/terms/")
        i.putExtra(
            "title",
            "Terms and Conditions"
        )
        activity.startActivity(i)
    }

    /**
     * Checks if is app installed or not.
     *
     * @param packageName the package to look up
     * @param activity    the calling activity
     * @return the boolean.
     */
    fun isAppInstalled(packageName: String, activity: FragmentActivity): Boolean {
        val pm = activity.packageManager
        var installed: Boolean
        try {
            // Throws NameNotFoundException when the package is absent, which the catch turns into
            // false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            val tmp = pm.getLaunchIntentForPackage(packageName)
            // An installed package counts only if it also has a launcher intent that resolves to
            // an activity.
            installed = tmp != null && tmp.resolveActivity(pm) != null
        } catch (e: PackageManager.NameNotFoundException) {
            installed = false
        }

        return installed
    }

    /**
     * Checks if device is tablet or not.
     *
     * @param context the context used to read resources
     * @return the boolean.
     */
    fun isTablet(context: Context): Boolean {
        // The value comes from a boolean resource, so which devices count as tablets depends on
        // resource qualifiers.
        return context.resources.getBoolean(R.bool.isTablet)
    }

    /**
     * Rate app.
     *
     * @param activity the calling activity
     */
    fun rateApp(activity: FragmentActivity) {
        val appPackageName = activity.packageName
        try {
            // Tries the store app's market scheme first; if no activity handles it, the catch
            // opens the same listing as a web page.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

    }


    /**
     * Share image file to Instagram app.
     *
     * @param path     path of the image file
     * @param activity the calling activity
     */
    fun shareToInstagram(path: String?, activity: FragmentActivity) {
        val fileNew = File(path)
        val photoURI = FileProvider.getUriForFile(
            activity, activity.applicationContext.packageName
                    + ".com.cyvolix.cyretor.provider", fileNew
        )
        val instagramIntent = Intent("android.intent.action.SEND")
        instagramIntent.setPackage("com.instagram.android")
        instagramIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
        instagramIntent.type = "image/*"
        // Grants the receiving app temporary read access to the content URI, which it needs to
        // open the file.
        instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(instagramIntent)
    }


    fun shareToFacebook(context: Context?, path: String?) {
        try {
            val fileNew = File(path)
            // The whole body sits in a catch-all, so a missing app, a bad path or an unknown
            // authority only prints a stack trace and nothing is shown to the user.
            val photoURI = FileProvider.getUriForFile(
                context!!, "com.cyvolix.cyretor.provider", fileNew
            )
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.setDataAndType(photoURI, "image/*")
            intent.putExtra(Intent.EXTRA_STREAM, photoURI)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a plain Context that is not an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            intent.setPackage("com.facebook.katana")
            context.startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Share image file to WhatsApp app.
     *
     * @param activity the calling activity
     * @param path     path of the image file
     */
    fun shareToWhatsApp(activity: FragmentActivity, path: String?) {

        // Checks both packages before building the intent; the regular one is preferred and the
        // business one is used only when the regular one is absent.
        val isWhatsappInstalled =
            AppUtils.isAppInstalled("com.whatsapp", activity)
        val isBusinessInstalled =
            AppUtils.isAppInstalled("com.whatsapp.w4b", activity)
        val file = File(path)
        val photoURI = FileProvider.getUriForFile(
            activity,
            activity.applicationContext.packageName + ".com.cyvolix.cyretor.provider",
            file
        )

        val waIntent = Intent()
        waIntent.action = Intent.ACTION_SEND
        waIntent.type = "text/plain"
        waIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
        waIntent.type = "image/jpeg"
        waIntent.setPackage("com.whatsapp")
        Log.d(
            "WhatsApp",
            "" + isWhatsappInstalled + " " + isBusinessInstalled)
        // Only when neither package is found does the user get the not-installed toast; no
        // activity starts.
        if (isWhatsappInstalled) {
            activity.startActivity(waIntent)
        } else if (isBusinessInstalled) {
            waIntent.setPackage("com.whatsapp.w4b")
            activity.startActivity(waIntent)
        } else {
            showToast(activity, "Whatsapp is not installed.")
        }
    }

    /*
    * Messenger implementation
    * */

    fun shareToMessenger(activity: FragmentActivity, path: String?) {
        val file = File(path)
        val photoURI =
            FileProvider.getUriForFile(
                activity,
                activity.applicationContext.packageName + ".com.cyvolix.cyretor.provider",
                file
            )
        val waIntent = Intent()
        waIntent.action = Intent.ACTION_SEND
        waIntent.type = "text/plain"
        waIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
        waIntent.type = "image/jpeg"
        waIntent.setPackage("com.facebook.orca")
        // A missing target package surfaces here as ActivityNotFoundException, which becomes a
        // toast instead of a crash.
        try {
            activity.startActivity(waIntent)
        } catch (e: ActivityNotFoundException) {
            showToast(activity, "Messenger is not installed.")
        }

    }


    /**
     * Show toast.
     *
     * @param message  the text to show
     * @param activity the calling activity
     */
    fun showToast(activity: FragmentActivity?, message: String?) {
        // Short-duration toast on the given activity.
        Toast.makeText(
            activity,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * show app permission denied dialog
     */
    @JvmStatic
    fun showPermissionDeniedDialog(baseContext: Context, dialogBox: Int) {
        // The int is used as a theme resource for the dialog, so a caller must pass a style id,
        // not a layout or string id.
        val bld = AlertDialog.Builder(ContextThemeWrapper(baseContext, dialogBox))
        bld.setTitle("Permission Denied")
        bld.setMessage(R.string.setting)
        bld.setPositiveButton(
            R.string.goToSetting
        ) { dialog, which ->
            openAppSettings(baseContext)
            dialog.dismiss()
        }
        // The negative button only closes the dialog and does nothing else.
        bld.setNegativeButton(R.string.notNow) { dialog, which -> dialog.dismiss() }
        bld.create().show()
    }

    private fun openAppSettings(context: Context) {
        // The package scheme with the app's own package name opens this app's details page in
        // system settings.
        val intent = Intent(
            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        // Needed because the context may not be an activity, and starting an activity from such a
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
