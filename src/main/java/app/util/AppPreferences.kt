/*
 * Reads and writes the app's settings in one private SharedPreferences file. The private helpers
 * open that file from the application context. When no context is available, getters return null
 * or false and setters do nothing. The dates and the image path are stored as the strings passed
 * in, unparsed. Each saved flag is false until set.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.cyvolix.cyretor.GalvoFenApplication

/**
 * The app's stored settings (SharedPreferences "galvofen_preferences"): the feature database
 * dates ("dd-MM-yyyy"), the picked image path and which editor bitmaps are saved.
 */
object AppPreferences {
    private const val PREFERENCES_NAME = "galvofen_preferences"
    private const val NEON_DATABASE_UPLOAD_DATE = "neon_database_upload_date"
    private const val PORTRAIT_DATABASE_UPLOAD_DATE = "portrait_database_upload_date"
    private const val IMAGE_PATH = "image_path"
    private const val ORIGINAL_SAVED = "original_saved"
    private const val RECOLOR_SAVED = "recolor_saved"
    private const val EDITED_SAVED = "edited_saved"
    private const val FILTER_CATEGORY_SAVED = "filter_category_saved"
    private const val FILTER_SAVED = "filter_saved"
    private const val LAST_DOWNLOAD_REQUEST_TIME = "last_download_request_time"

    /**
     * The default applies only when the argument is omitted. Passing null explicitly gives null
     * and does not fall back to the application context.
     */
    private fun preferences(context: Context? = GalvoFenApplication.getAppContext()): SharedPreferences? =
        context?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private fun putString(key: String, value: String?) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a set sees the new value.
        preferences()?.edit()?.putString(key, value)?.apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        preferences()?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun getNeonDatabaseUploadDate(): String? = preferences()?.getString(NEON_DATABASE_UPLOAD_DATE, null)

    @JvmStatic
    fun setNeonDatabaseUploadDate(date: String?) = putString(NEON_DATABASE_UPLOAD_DATE, date)

    @JvmStatic
    fun getPortraitDatabaseUploadDate(): String? = preferences()?.getString(PORTRAIT_DATABASE_UPLOAD_DATE, null)

    @JvmStatic
    fun setPortraitDatabaseUploadDate(date: String?) = putString(PORTRAIT_DATABASE_UPLOAD_DATE, date)

    @JvmStatic
    fun getImagePath(): String? = preferences()?.getString(IMAGE_PATH, null)

    @JvmStatic
    fun setImagePath(path: String?) = putString(IMAGE_PATH, path)

    /**
     * False both when the flag was never set and when there is no context.
     */
    @JvmStatic
    fun isOriginalSaved(): Boolean = preferences()?.getBoolean(ORIGINAL_SAVED, false) ?: false

    @JvmStatic
    fun setOriginalSaved(saved: Boolean) = putBoolean(ORIGINAL_SAVED, saved)

    @JvmStatic
    fun isRecolorSaved(): Boolean = preferences()?.getBoolean(RECOLOR_SAVED, false) ?: false

    @JvmStatic
    fun setRecolorSaved(saved: Boolean) = putBoolean(RECOLOR_SAVED, saved)

    @JvmStatic
    fun isEditedSaved(): Boolean = preferences()?.getBoolean(EDITED_SAVED, false) ?: false

    @JvmStatic
    fun setEditedSaved(saved: Boolean) = putBoolean(EDITED_SAVED, saved)

    @JvmStatic
    fun isFilterCategorySaved(): Boolean = preferences()?.getBoolean(FILTER_CATEGORY_SAVED, false) ?: false

    @JvmStatic
    fun setFilterCategorySaved(saved: Boolean) = putBoolean(FILTER_CATEGORY_SAVED, saved)

    @JvmStatic
    fun isFilterSaved(): Boolean = preferences()?.getBoolean(FILTER_SAVED, false) ?: false

    @JvmStatic
    fun setFilterSaved(saved: Boolean) = putBoolean(FILTER_SAVED, saved)

    /**
     * The time of the last filter download the user asked for, or null when none is stored.
     */
    @JvmStatic
    fun getLastDownloadRequestTime(context: Context?): Long? {
        // An explicit null context returns null here, even when a time is stored.
        val stored = preferences(context) ?: return null
        // contains separates a stored 0 from no value. For example, nothing stored gives null, and
        // a stored 0 gives 0 rather than null.
        return if (stored.contains(LAST_DOWNLOAD_REQUEST_TIME)) stored.getLong(LAST_DOWNLOAD_REQUEST_TIME, 0L) else null
    }

    /**
     * Stamps the latest filter download the user asked for; only that download selects its filter.
     */
    @JvmStatic
    fun setLastDownloadRequestTime(time: Long) {
        // This always writes through the application context, unlike the getter, which uses the
        // context passed to it.
        preferences()?.edit()?.putLong(LAST_DOWNLOAD_REQUEST_TIME, time)?.apply()
    }
}
