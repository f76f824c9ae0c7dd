package app.download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

/**
 * The app's downloaded files, one folder per kind under the app's files directory: bitmaps are
 * kept as "<name>.png", the feature databases as JSON files.
 */
class ContentStorage(private val context: WeakReference<Context>) {

    private fun folder(directory: String, context: Context? = this.context.get()): File {
        val folder = File(context!!.filesDir, directory)
        folder.mkdirs()
        return folder
    }

    fun saveBitmap(bitmap: Bitmap, name: String, directory: String) {
        FileOutputStream(File(folder(directory), "$name.png")).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /**
     * The bitmap saved under name, or null when there is none.
     */
    fun loadBitmap(name: String, directory: String, context: Context? = this.context.get()): Bitmap? {
        val file = File(folder(directory, context), "$name.png")
        return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
    }

    fun fileExists(fileName: String, directory: String): Boolean =
        File(folder(directory), fileName).exists()

    fun saveDatabase(json: String, fileName: String, databaseName: String) {
        File(folder(databaseName), fileName).writeText(json)
    }

    fun clearDirectory(directory: String) {
        folder(directory).listFiles()?.forEach { it.delete() }
    }
}
