/*
 * Picks the photo-reading permissions that suit the device's Android version, requests them
 * through an activity result launcher, and reads whether they are already held. A request uses
 * either a launcher the caller registered or a one-shot launcher on the activity's result registry
 * that reports one answer to a PermissionCallback. The properties read grant state through the
 * application context.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.cyvolix.cyretor.GalvoFenApplication

object PermissionHelper {
    private val TAG: String = PermissionHelper::class.java.name
    /**
     * Chooses by SDK level: 34 and up asks for full and user-selected photo access, 33 for images
     * only, 29 and below for read and write storage, and 30 to 32 reach the last branch with read
     * storage alone.
     */
    private fun launchPermissionRequest(
        launcher: ActivityResultLauncher<Array<String>?>
    ) {
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            launcher.launch(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                )
            )
        } else if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            launcher.launch(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            )
        } else if (sdkVersion <= Build.VERSION_CODES.Q) {
            launcher.launch(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        } else {
            launcher.launch(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * The caller's launcher callback, not this object, interprets the result.
     */
    fun requestPermissions(launcher: ActivityResultLauncher<Array<String>?>) {
        launchPermissionRequest(launcher)
    }

    /**
     * Asks for the permissions through the activity's result registry and answers once. Full or
     * user-selected photo access counts as photo access.
     */
    @JvmStatic
    fun requestPermissions(activity: Activity?, permissions: Array<String>, callback: PermissionCallback) {
        // Returns without ever calling back when the activity is null or not a ComponentActivity.
        val registry = (activity as? ComponentActivity)?.activityResultRegistry ?: return
        val mediaPermissions = listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Held in a var so the result lambda can unregister it after the first answer, since a
        // launcher registered straight on the registry is tied to no lifecycle.
        launcher = registry.register(TAG, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            val mediaGranted = mediaPermissions.any { result[it] == true }
            // An empty result counts as refused; otherwise a denied media permission still passes
            // if any media permission was granted, so READ_MEDIA_IMAGES denied with
            // READ_MEDIA_VISUAL_USER_SELECTED granted calls onPermissionGranted.
            val granted = result.isNotEmpty() && result.all { (name, isGranted) -> isGranted || (mediaGranted && name in mediaPermissions) }
            if (granted) callback.onPermissionGranted() else callback.onPermissionRefused()
        }
        launcher.launch(permissions)
    }

    /**
     * True on 33 and up with full image access, on 34 and up also with user-selected access alone,
     * else falls back to READ_EXTERNAL_STORAGE.
     */
    val isPermissionGranted: Boolean
        get() {
            val sdkVersion = Build.VERSION.SDK_INT
            if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                val status =  ContextCompat.checkSelfPermission(
                    GalvoFenApplication
                        .appContext()!!,("android.permission.READ_MEDIA_IMAGES"))

                if (status == PackageManager.PERMISSION_GRANTED) return true
            }

            if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val status =  ContextCompat.checkSelfPermission(
                    GalvoFenApplication
                        .appContext()!!,("android.permission.READ_MEDIA_VISUAL_USER_SELECTED"))

                if (status ==  PackageManager.PERMISSION_GRANTED) return true
            }

            return ( ContextCompat.checkSelfPermission(
                GalvoFenApplication
                    .appContext()!!,("android.permission.READ_EXTERNAL_STORAGE"))
                    ==  PackageManager.PERMISSION_GRANTED)
        }

    /**
     * Write access is checked only up to SDK 29; above that this is always true.
     */
    val isStoragePermissionGranted: Boolean
        get() {
            val sdkVersion = Build.VERSION.SDK_INT
            return (
                    sdkVersion > Build.VERSION_CODES.Q || ( ContextCompat.checkSelfPermission(
                        GalvoFenApplication
                            .appContext()!!,("android.permission.WRITE_EXTERNAL_STORAGE")
                        )
                        ==  PackageManager.PERMISSION_GRANTED))
        }
}
