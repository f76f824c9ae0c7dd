package app.download

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.cyvolix.cyretor.models.DownloadInformation
import java.lang.ref.WeakReference

/**
 * Base of the effect repositories: the storage of downloaded files and the thumbnails of one
 * feature, kept in thumbFolder. A thumbnail already saved is read from there; any other is
 * downloaded once, saved, and handed to getThumbState() observers.
 */
open class AssetRepository(context: WeakReference<Context>, private val thumbFolder: String) {

    protected val storage = ContentStorage(context)

    private val thumbState = MutableLiveData<ThumbnailResult>()
    private val thumbsDownloading = HashSet<String>()
    private val mainHandler = Handler(Looper.getMainLooper())

    enum class DownloadState {
        DOWNLOADING, DOWNLOAD_COMPLETED, DOWNLOAD_FAILED
    }

    /**
     * identifier is the list position the download was asked for, fileName the effect's name.
     */
    data class DownloadProgress(
        val state: DownloadState,
        val progress: Int,
        val identifier: Int,
        val fileName: String
    ) {
        val position: Int get() = identifier
        val id: String get() = fileName
    }

    data class ThumbnailResult(val position: Int, val bitmap: Bitmap?, val name: String) {
        val effectName: String get() = name
        val id: String get() = name
    }

    /**
     * The saved thumbnail of name, or null while it is fetched from url; the fetched one then
     * arrives as a ThumbnailResult for position.
     */
    fun getThumb(name: String, url: String, position: Int): Bitmap? {
        if (storage.fileExists("$name.png", thumbFolder)) {
            return storage.loadBitmap(name, thumbFolder)
        }
        synchronized(thumbsDownloading) {
            if (!thumbsDownloading.add(name)) return null
        }
        val downloader = BitmapDownloader()
        downloader.configure(DownloadSource.SourceType.Server, object : DownloadCallback<Bitmap?> {
            override fun onProgress(progress: DownloadInformation) {}

            override fun onSuccess(output: Bitmap?, progress: DownloadInformation) {
                synchronized(thumbsDownloading) { thumbsDownloading.remove(name) }
                if (output == null) return
                storage.saveBitmap(output, name, thumbFolder)
                // Each result is set on the main thread in turn; postValue would keep only the last
                // of several thumbnails that finish together.
                val result = ThumbnailResult(position, output, name)
                mainHandler.post { thumbState.value = result }
            }

            override fun onFailure(exception: Exception?, progress: DownloadInformation) {
                synchronized(thumbsDownloading) { thumbsDownloading.remove(name) }
            }
        })
        downloader.startDownload(DownloadItem(name, url, position))
        return null
    }

    fun getThumbState(): MutableLiveData<ThumbnailResult> = thumbState
}
