/*
 * Loads pairs of cartoon effect bitmaps (front and back) either from local storage or from a
 * server, and reports results and download progress through LiveData. A server fetch chains two
 * downloads: the front image is downloaded and saved, and only then does its success callback
 * start the back download. Progress runs 0 to 50 for the front and 50 to 100 for the back. Both
 * fetch methods and setCurrentEffect record the latest selected index and effect, and a finished
 * back download publishes its bitmaps only if it still matches that selection.
 */
package app.cartoon

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.download.AssetRepository
import app.download.AssetRepository.DownloadProgress
import app.download.AssetRepository.DownloadState
import app.download.BitmapDownloader
import app.download.DownloadCallback
import app.download.DownloadItem
import app.download.DownloadSource
import com.cyvolix.cyretor.models.CartoonFrameDataModel
import com.cyvolix.cyretor.models.DownloadInformation
import imageprocessing.EffectItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Uses the storage object for every read, write and existence check, always in the
 * "cartoon_contents" folder.
 */
class CartoonEffectRepository(context: WeakReference<Context>)
    : AssetRepository(context, "cartoon_thumbs") {

    private val _effectLiveData = MutableLiveData<EffectItem>()
    /**
     * Exposed with the mutable type, so observers receive the same object this class posts and
     * sets values on.
     */
    val effectLiveData: MutableLiveData<EffectItem>
        get() = _effectLiveData

    private val _progressDownload = MutableLiveData<DownloadProgress>()
    /**
     * Receives DOWNLOADING, DOWNLOAD_FAILED and DOWNLOAD_COMPLETED states for both halves of a
     * server fetch.
     */
    val progressDownload: MutableLiveData<DownloadProgress>
        get() = _progressDownload

    /**
     * Holds the latest selection; -1 is the starting value and the index that
     * fetchEffectFromCacheCartoon treats as "no effect".
     */
    private var currentIndex = -1
    private var currentEffect: String? = ""

    /**
     * Records the selection before loading, so a server download still running for another effect
     * will not publish over this one. If either load throws, nothing is posted and observers keep
     * their previous value.
     */
    suspend fun fetchEffectFromCacheCartoon(effectName: String, index: Int, context: Context) {

        currentIndex = index
        currentEffect = effectName

        // Slot 0 holds the front image and slot 1 the back; EffectItem receives this array itself.
        val fetchedBitmap = arrayOfNulls<Bitmap>(2)

        // For index -1, an item with both slots null is posted and storage is not read.
        if (index == -1) {
            _effectLiveData.postValue(EffectItem(index, effectName, fetchedBitmap))
            return
        }
        try {
            fetchedBitmap[0] = storage.loadBitmap(
                effectName + "_front",
                "cartoon_contents",
                context
            )
            fetchedBitmap[1] = storage.loadBitmap(
                effectName + "_back",
                "cartoon_contents",
                context
            )
            // postValue is used because this can run off the main thread; the value is delivered
            // on the main thread later.
            _effectLiveData.postValue(EffectItem(index, effectName, fetchedBitmap))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * content.id, front_img_src and back_img_src must be non-null: a null id or front source
     * throws before any download starts, and a null back source throws inside the front success
     * callback.
     */
    fun fetchEffectFromServer(content: CartoonFrameDataModel, index: Int) {

        Log.d("CheckCheck", "download started")

        val fetchedBitmap = arrayOfNulls<Bitmap>(2)

        currentIndex = index
        currentEffect = content.id

        val bitmapDownloader = BitmapDownloader()

        bitmapDownloader.configure(
            DownloadSource.SourceType.Server,
            object : DownloadCallback<Bitmap?> {
                override fun onProgress(progress: DownloadInformation) {
                    // The front image counts for half of the overall progress, so 60 percent of
                    // the front is reported as 30.
                    _progressDownload.postValue(
                        DownloadProgress(
                            state = DownloadState.DOWNLOADING,
                            progress = (progress.progress) / 2,
                            identifier = progress.identifier,
                            fileName = progress.fileName
                        )
                    )
                }

                override fun onFailure(exception: Exception?, progress: DownloadInformation) {
                    // Failures are set from a new main-thread coroutine because setValue must run
                    // on the main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        Log.d("DownloadError", "download failed fetchEffectFromServer")
                        _progressDownload.setValue(
                            DownloadProgress(
                                state = DownloadState.DOWNLOAD_FAILED,
                                progress = 0,
                                identifier = progress.identifier,
                                fileName = progress.fileName
                            )
                        )
                    }

                }

                override fun onSuccess(
                    bitmap: Bitmap?,
                    progress: DownloadInformation
                ) {
                    Log.d("CheckCheck", "front: ${progress.identifier}")
                    // The front bitmap goes into the shared array that the back callback later
                    // completes and publishes.
                    fetchedBitmap[0] = bitmap
                    try {
                        // A null bitmap throws here and is reported as a failure the same way a
                        // save error is, and the back download below is then not started.
                        storage.saveBitmap(bitmap!!, progress.fileName + "_front", "cartoon_contents")
                    } catch (ex: Exception) {
                        CoroutineScope(Dispatchers.Main).launch {
                            Log.d("DownloadError", "fetch effect from server download complete error")
                            _progressDownload.setValue(
                                DownloadProgress(
                                    state = DownloadState.DOWNLOAD_FAILED,
                                    progress = 0,
                                    identifier = progress.identifier,
                                    fileName = progress.fileName
                                )
                            )
                        }


                        ex.printStackTrace()
                        return
                    }

                    // Starting the back download only after the front has been saved keeps the
                    // order front-then-back, and a front failure stops the chain.
                    val bitmapDownloaderBack = BitmapDownloader()

                    bitmapDownloaderBack.configure(
                        DownloadSource.SourceType.Server,
                        object : DownloadCallback<Bitmap?> {
                            override fun onProgress(progress: DownloadInformation) {
                                // The back image fills the second half of the overall progress
                                _progressDownload.postValue(
                                    DownloadProgress(
                                        state = DownloadState.DOWNLOADING,
                                        progress = (progress.progress) / 2 + 50,
                                        identifier = progress.identifier,
                                        fileName = progress.fileName
                                    )
                                )
                            }

                            override fun onFailure(exception: Exception?, progress: DownloadInformation) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    Log.d("DownloadError", "fetch effect from server download complete error back")
                                    _progressDownload.setValue(
                                        DownloadProgress(
                                            state = DownloadState.DOWNLOAD_FAILED,
                                            progress = 0,
                                            identifier = progress.identifier,
                                            fileName = progress.fileName
                                        )
                                    )
                                }

                            }

                            override fun onSuccess(
                                bitmap: Bitmap?,
                                progress: DownloadInformation
                            ) {
                                fetchedBitmap[1] = bitmap
                                // Publishes only if the back image exists and the callback's
                                // identifier and file name still equal the selection recorded
                                // last, so a stale download that finishes late is dropped, even
                                // though its bitmap is still saved.
                                if (bitmap != null && currentIndex == progress.identifier && currentEffect == progress.fileName)
                                    CoroutineScope(Dispatchers.Main).launch {
                                        // The item carries the array that also holds the front
                                        // image saved earlier in this chain.
                                        _effectLiveData.setValue(
                                            EffectItem(
                                                progress.identifier,
                                                progress.fileName,
                                                fetchedBitmap
                                            )
                                        )
                                    }

                                // For a non-null image, completion is reported even when the effect
                                // was not published above, and before the back image is saved. A
                                // save failure below can then also report DOWNLOAD_FAILED for the same item.
                                if (bitmap != null) CoroutineScope(Dispatchers.Main).launch {
                                    _progressDownload.setValue(
                                        DownloadProgress(
                                            state = DownloadState.DOWNLOAD_COMPLETED,
                                            progress = 100,
                                            identifier = progress.identifier,
                                            fileName = progress.fileName
                                        )
                                    )
                                }

                                // A null back image reaches this save and is reported as
                                // DOWNLOAD_FAILED, with no completion sent.
                                try {
                                    storage.saveBitmap(
                                        bitmap!!,
                                        progress.fileName + "_back",
                                        "cartoon_contents"
                                    )
                                } catch (ex: Exception) {
                                    Log.d("CheckCheck", "onDownloadCompleted: ${ex.message}")
                                    CoroutineScope(Dispatchers.Main).launch {
                                        Log.d(
                                            "DownloadError",
                                            "c"
                                        )
                                        _progressDownload.setValue(
                                            DownloadProgress(
                                                state = DownloadState.DOWNLOAD_FAILED,
                                                progress = 0,
                                                identifier = progress.identifier,
                                                fileName = progress.fileName
                                            )
                                        )
                                    }

                                    ex.printStackTrace()
                                }
                            }

                        }
                    )
                    // The back item reuses content.id and index, so its callbacks carry the same
                    // identifier and file name that the selection check and the "_back" save name
                    // depend on.
                    bitmapDownloaderBack.startDownload(
                        DownloadItem(
                            content.id!!,
                            content.back_img_src!!,
                            index
                        )
                    )

                }
            })
        // Everything after this call is driven by the downloader callbacks, so this method returns
        // before any image arrives.
        bitmapDownloader.startDownload(
            DownloadItem(
                content.id!!,
                content.front_img_src!!,
                index
            )
        )
    }

    /**
     * Returns true only when both the front and back files exist; one file alone counts as not
     * cached.
     */
    fun isEffectCached(effectName: String): Boolean {
        return storage.fileExists(
            effectName + "_front.png",
            "cartoon_contents"
        ) && storage.fileExists(
            effectName + "_back.png",
            "cartoon_contents"
        )
    }

    /**
     * Changes the selection without loading anything, so pending downloads for other effects no
     * longer pass the publish check.
     */
    fun setCurrentEffect(effectName: String, index: Int) {
        currentIndex = index
        currentEffect = effectName
    }
}
