/*
 * Renders a View into a bitmap and saves it as a full-quality JPEG in shared picture storage,
 * returning a filesystem path or null. Above Android Q it inserts a pending MediaStore row,
 * streams the JPEG into it, then clears the pending mark. Older versions write the file directly
 * into a folder at the external storage root. Other helpers resolve a drawable ID by name, turn a
 * content URI into a file path, and hold a first-launch key and flag.
 */
package app.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

@Suppress("DEPRECATION")
object ScreenshotSaver {
    private val TAG = ScreenshotSaver::class.java.name;
    /**
     * Private and never reassigned here, so getFirstTimeKey always returns this value.
     */
    private var firstTimeKey = "iSFirsTimeLaunch"
    const val MAX_COUNT = 8
    private var firstTimeFlag = false

    fun getFirstTimeKey(): String {
        return firstTimeKey
    }

    /**
     * Reads the DATA column of the first row for the URI. A null URI or null cursor throws through
     * the !! operators.
     */
    fun getRealPathFromUri(context: Context, contentUri: Uri?): String? {
        var cursor: Cursor? = null
        try {
            Log.d("mylastpathprint2", "getRealPathFromUri: ")
            val proj = arrayOf(
                MediaStore.Images.Media.DATA
            )
            // Only the DATA column is requested, so getColumnIndexOrThrow can only fail if the
            // provider omits it.
            cursor = context.contentResolver.query(contentUri!!, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // The result of moveToFirst is not checked, so an empty result makes getString throw
            // instead of returning null.
            cursor.moveToFirst()
            Log.d("mylastpathprint2", "return: ")
            Log.d("save_debug", "real path done")
            return cursor.getString(column_index)
        } finally {
            Log.d("save_debug", "real path failed ")
            if (cursor != null) {
                cursor.close()
            }
        }
    }

    /**
     * Looks the name up among this package's drawables; getIdentifier returns 0 when no drawable
     * has that name.
     */
    fun getDrawableId(nameOfDrawable: String?, context: Context): Int {
        val res = context.resources
        return res.getIdentifier(
            nameOfDrawable, "drawable",
            context.packageName
        )
    }

    fun setFirstTimeFlag(flag: Boolean) {
        firstTimeFlag = flag
    }

    /**
     * Returns the saved file's path, or null when the insert, write or path lookup fails.
     */
    fun saveScreenshot(view: View, mContext: Context): String? {
        val randomNum = Random()
        randomNum.nextInt(1000)
        val appName = "GalvoFen"
        view.setDrawingCacheEnabled(true)
        view.buildDrawingCache(true)
        // The bitmap comes from captureView, which draws the view onto a new canvas.
        val bitmap = captureView(view)
        view.setDrawingCacheEnabled(false)
        // now this bitmap can be saved.

        // Android 11 and later go through MediaStore, older versions write to external storage directly
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Log.d("save_debug", "savePhoto: started")
            // Seconds since the epoch, as the MediaStore date columns expect.
            val currentDate =
                System.currentTimeMillis() / 1000
            // The display name is appName, then the current time in milliseconds, then ".jpeg", so
            // two saves in the same millisecond get the same name.
            val timeStamp = System.currentTimeMillis().toString() + ""
            val imageFileName = appName + timeStamp + ".jpeg"
            val collection =
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val contentValues = ContentValues()
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg")
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, type)
            contentValues.put(MediaStore.Images.Media.DATE_ADDED, currentDate)
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, currentDate)
            // byteCount is the uncompressed in-memory size, not the JPEG size; a 1080 by 1920
            // ARGB_8888 bitmap gives 1080 × 1920 × 4 = 8,294,400.
            contentValues.put(MediaStore.Images.Media.SIZE, bitmap.byteCount)
            contentValues.put(MediaStore.Images.Media.WIDTH, bitmap.width)
            contentValues.put(MediaStore.Images.Media.HEIGHT, bitmap.height)
            contentValues.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/" + appName
            )
            // IS_PENDING = 1 keeps other apps from seeing the row until the write below finishes
            // and resets it to 0.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
            val uri = mContext.contentResolver.insert(collection, contentValues)
            // When the insert returns null, writing is skipped and the method ends with null
            // through uri?.let.
            if (uri != null) {
                try {
                    // A null stream fails the !! operator; that exception is caught below like any
                    // write failure.
                    val outputStream = mContext.contentResolver.openOutputStream(uri, "w")
                    val format = Bitmap.CompressFormat.JPEG
                    var quality = 100
                    outputStream!!.use { bitmap.compress(format, quality, it) }
                    contentValues.clear()
                    // Publishing the row only after the bytes are written keeps a half-written
                    // image from becoming visible.
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    mContext.contentResolver
                        .update(uri, contentValues, null, null)
                } catch (e: Exception) {
                    Log.d("save_debug", "savePhoto: failed")
                    e.printStackTrace()
                    // The row created by insert is deleted on any failure so no empty pending
                    // entry stays behind.
                    mContext.contentResolver.delete(uri, null, null)
                    return null
                }
            }
            Log.d("save_debug", "savePhoto: finished ")

            // Returns the path from the DATA column rather than the content URI itself.
            uri?.let { getRealPathFromUri(mContext, it) }
        } else {
            // The JPEG is first compressed into memory and then copied to the file in 1 KB chunks.
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            val bitmapdata = byteArrayOutputStream.toByteArray()
            val `in` = ByteArrayInputStream(bitmapdata)
            val timeStamp = System.currentTimeMillis().toString() + ""
            val imageFileName = appName + timeStamp + ".jpeg"
            // The folder sits directly under the external storage root; writing there on these
            // versions needs storage write permission.
            val root =
                Environment.getExternalStorageDirectory().toString() + File.separator + appName
            val newFolder = File(root)
            // The mkdirs result is ignored; if the folder cannot be made, opening the file throws
            // FileNotFoundException, which is caught below.
            if (!newFolder.exists()) {
                newFolder.mkdirs()
            }
            try {
                val convertFile = File(newFolder, imageFileName)
                Log.d(TAG, "takeScreenshot: " + convertFile.absolutePath)
                val out = FileOutputStream(convertFile)
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at end of stream, so the loop stops at the first non-positive
                // length.
                while (`in`.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
                `in`.close()
                out.close()
                Log.d(TAG, "image saved")
                return convertFile.path
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Reached only after a caught FileNotFoundException or IOException.
            null
        }
    }


    /**
     * Creates an ARGB_8888 bitmap at the view's current size; a width or height of 0 makes
     * createBitmap throw IllegalArgumentException.
     */
    private fun captureView(v: View): Bitmap {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        // Lays the view out at the origin with its current size before drawing so it renders at
        // the bitmap's top-left corner.
        v.layout(0, 0, v.width, v.height)
        v.draw(c)
        return b
    }
}
