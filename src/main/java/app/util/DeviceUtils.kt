/*
 * Answers device questions through system services: package lookup through PackageManager,
 * internet capability of the active network through ConnectivityManager, and the largest bitmap a
 * new Canvas reports it can draw. It also turns bitmaps into PNG bytes and back. It holds one
 * FilterDbHelper, made on first use and shared by the whole process.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.ByteArrayOutputStream

/**
 * Device facts and helpers: installed packages, network, the filter database, PNG bytes and the
 * largest bitmap the device can draw.
 */
object DeviceUtils {
    private var filterDbHelper: FilterDbHelper? = null

    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        // Null or empty names return false without asking PackageManager.
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context or a missing service gives false. No active network makes
        // getNetworkCapabilities return null, which also gives false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * One helper for the whole process, made on first use; null without a context.
     */
    @Synchronized
    fun getHelper(context: Context?): FilterDbHelper? {
        if (filterDbHelper == null && context != null) {
            // The helper is built from the application context, not from the caller's context,
            // because it is kept for the life of the process.
            filterDbHelper = FilterDbHelper(context.applicationContext)
        }
        return filterDbHelper
    }

    fun toPngBytes(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    fun decodeBitmap(bytes: ByteArray?): Bitmap? =
        bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    fun getMaxWidth(): Int = Canvas().maximumBitmapWidth

    fun getMaxHeight(): Int = Canvas().maximumBitmapHeight
}
