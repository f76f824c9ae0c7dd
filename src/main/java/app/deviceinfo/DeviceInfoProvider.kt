/*
 * Reads the OS release, app version, device name and locale details as display strings for
 * DeviceInfoView.
 */
package app.deviceinfo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.jaredrummler.android.device.DeviceName
import java.util.Locale

object DeviceInfoProvider {

    fun getOsRelease(): String = Build.VERSION.RELEASE

    /**
     * Returns the version name of a fixed package name, or an empty string when that package is
     * not found.
     */
    fun getAppVersion(context: Context): String = run {
        try {
            context.packageManager.getPackageInfo("com.example.app", 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Country and language names are localized for the default locale.
     */
    fun getCountry(): String = Locale.getDefault().displayCountry

    fun getDeviceName2(): String = DeviceName.getDeviceName()

    fun getLanguage(): String = Locale.getDefault().displayLanguage


}
