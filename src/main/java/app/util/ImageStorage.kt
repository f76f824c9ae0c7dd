/*
 * Saves and loads bitmaps in the app's private files area, checks free space on the data
 * partition, and hands files to the media scanner. It also supplies a fixed output directory and a
 * device-info image path inside it. The save and load helpers log file errors and report them as
 * false or null rather than throwing. The directory property recreates its folder on every access.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.cyvolix.cyretor.GalvoFenApplication
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ImageStorage {
    private val TAG = ImageStorage::class.java.name
    fun saveBitmapToInternalStorage(
        context: Context,
        bitmap: Bitmap?,
        compressFormat: CompressFormat?,
        fileName: String
    ): Boolean {
        // Becomes true only after compress and close finish without a file exception. A null
        // bitmap or format throws NullPointerException instead, since only file errors are caught.
        var retVal = false
        Log.d(TAG, "saveBitmapToInternalStorage $fileName")
        try {
            // MODE_PRIVATE overwrites any existing file of that name, and the file is readable
            // only by this app.
            val fos: FileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            // Quality 100 is the highest setting for lossy formats such as JPEG.
            bitmap!!.compress(compressFormat!!, 100, fos)
            fos.close()
            retVal = true
        } catch (e: FileNotFoundException) {
            Log.d(TAG, "FileNotFoundException while saving bitmap")
        } catch (e: IOException) {
            Log.d(TAG, "IOException while saving bitmap")
        }
        return retVal
    }

    fun saveJpegToInternalStorage(context: Context, bitmap: Bitmap?, fileName: String): Boolean {
        return saveBitmapToInternalStorage(context, bitmap, CompressFormat.JPEG, fileName)
    }

    fun loadBitmapFromInternalStorage(context: Context, fileName: String): Bitmap? {
        Log.d(TAG, "getBitmapFromInternalStorage:$fileName")
        // Stays null for a missing file, a decode failure or any other exception; all of these are
        // swallowed.
        var decodedBitmap: Bitmap? = null
        try {
            val fis = context.openFileInput(fileName)
            decodedBitmap = BitmapFactory.decodeStream(fis)
            fis.close()
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "FileNotFoundException while getting file")
        } catch (e: IOException) {
            Log.e(TAG, "IOException while getting file")
        } catch (e: Exception) {
        }
        return decodedBitmap
    }

    fun hasEnoughStorage(context: Context?): Boolean {
        // The threshold is 2 * 20000000 = 40,000,000 bytes, and exactly that much counts as not
        // enough.
        return getAvailableStorageBytes(context) > 2 * 20000000
    }

    fun getAvailableStorageBytes(context: Context?): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Both factors are widened to Long before multiplying so large partitions don't overflow
        // Int. For example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is
        // beyond Int.MAX_VALUE.
        return stat.blockSize.toLong() * stat.availableBlocks.toLong()
    }

    // Queue up the file with the Android media framework.
    fun scanMediaFile(context: Context?, filePath: String?) {
        // A null MIME type list lets the scanner infer the type from the file extension, and the
        // completion callback only logs the path.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(filePath),
            null
        ) { path, uri -> onScanCompleted(path, uri) }
    }

    private fun onScanCompleted(path: String, uri: Uri) {
        Log.i(TAG, "Scanned $path")
    }

    val imageOutputDirectory: File
        get() {
            // The folder sits under the application context's filesDir. mkdirs is called on every
            // read and has no effect when the folder already exists.
            val outputDirectoryParent = GalvoFenApplication.getAppContext()?.filesDir
            val outputDirectoryFile = File(outputDirectoryParent, "galvofen")
            outputDirectoryFile.mkdirs()
            return outputDirectoryFile
        }
    fun getDeviceInfoImagePath(): String {
        // Reading imageOutputDirectory here also creates that folder before the path is built.
        val file: File =
            File(imageOutputDirectory, "deviceinfo.jpg")
        return file.absolutePath
    }
}
