/*
 * Loads image pairs, one front and one back, for named effects from app assets, local storage or a
 * server, and publishes them through LiveData. Server loads run in two chained steps: the front
 * download's success callback saves the front image and only then starts the back download. The
 * back step publishes the result and the final progress. The two images travel in one shared
 * two-slot array, slot 0 for the front and slot 1 for the back, which each `DalbeMex` value
 * carries. The `selectedIndex` field records the most recent request of any kind, so a server
 * result that finishes after a newer request is not published as the current effect. Category and
 * content lists come from a `NeonRepository` that begins loading as soon as the repository is
 * constructed.
 */
package app.spiral

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.download.AssetRepository
import app.download.AssetRepository.DownloadProgress
import app.download.AssetRepository.DownloadState
import app.download.BitmapDownloader
import app.download.DownloadCallback
import app.download.DownloadItem
import app.download.DownloadSource
import app.effect.DalbeMex
import com.cyvolix.cyretor.models.DownloadInformation
import com.cyvolix.cyretor.models.NeonCategory
import com.cyvolix.cyretor.models.NeonContentNew
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DalbeMexRepository(context: WeakReference<Context>) :
    AssetRepository(context, "neon_thumbs") {

    /**
     * Owns the category and content lists, and the name-to-position lookup used by `indexOf`.
     */
    private val cache: NeonRepository = NeonRepository()

    /**
     * Index of the most recent fetch request. The value -1 means "no effect", and each fetch
     * method writes it first.
     */
    private var selectedIndex: Int = -1

    private val effectLiveData: MutableLiveData<DalbeMex> = MutableLiveData()

    private val progressLiveData: MutableLiveData<DownloadProgress> = MutableLiveData()

    /**
     * Loading starts at construction, so callers need no separate start call.
     */
    init {
        fetchSpiralDatabase()
    }

    private fun fetchSpiralDatabase() {
        // load the neon data on an IO thread
        CoroutineScope(Dispatchers.IO).launch {
            cache.loadNeons()
        }
    }

    fun release() = cache.release()

    /**
     * Reads a previously saved front/back pair from storage and posts it. If loading throws, the
     * error is only logged and nothing is posted, so observers keep their previous value.
     */
    fun fetchEffectFromCache(effectName: String, index: Int) {
        selectedIndex = index
        val bitmaps: Array<Bitmap?> = arrayOfNulls(2)
        // Index -1 clears the effect: observers receive a `DalbeMex` whose two slots are both
        // null.
        if (index == -1) {
            effectLiveData.postValue(DalbeMex(index, effectName, bitmaps))
            return
        }
        try {
            bitmaps[0] =
                storage.loadBitmap("${effectName}_front", "neon_contents")
            bitmaps[1] =
                storage.loadBitmap("${effectName}_back", "neon_contents")
            Log.d("auto_select","fetchEffectFromCache: $effectName")
            effectLiveData.postValue(DalbeMex(index, effectName, bitmaps))
        } catch (e: Exception) {
            Log.d("spiral_debug", "fetchEffectFromCache: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Downloads the front image, saves it, then downloads the back image and saves it. Observers
     * receive progress updates throughout and get the effect once the back image arrives. The `!!`
     * on `neon_name`, `front_url` and `back_url` throws immediately if any of them is null, before
     * any callback runs.
     */
    fun fetchEffectFromServer(content: NeonContentNew, index: Int) {
        val bitmaps: Array<Bitmap?> = arrayOfNulls(2)
        selectedIndex = index
        val frontDownloader = BitmapDownloader()
        frontDownloader.configure(DownloadSource.SourceType.Server, object : DownloadCallback<Bitmap?> {
            override fun onProgress(progress: DownloadInformation) {
                // The front download fills the first half of the progress bar. For example, a
                // reported 60 becomes 30, and integer division turns 99 into 49.
                progressLiveData.postValue(DownloadProgress(DownloadState.DOWNLOADING, progress.progress / 2, progress.identifier, progress.fileName))
            }

            override fun onFailure(e: Exception?, info: DownloadInformation) {
                // Assigning `value` requires the main thread, which is why each direct assignment
                // here is wrapped in a launch on `Dispatchers.Main`. The `postValue` calls can run
                // on any thread.
                CoroutineScope(Dispatchers.Main).launch {
                    progressLiveData.value =
                        DownloadProgress(
                            DownloadState.DOWNLOAD_FAILED,
                            0,
                            info.identifier,
                            info.fileName
                        )
                }
            }

            // `frontInformation.fileName` names the saved file, so cached files are keyed by the
            // name the downloader reports back.
            override fun onSuccess(front: Bitmap?, frontInformation: DownloadInformation) {
                Log.d("SpiralDownload", "front: ${frontInformation.identifier}")
                bitmaps[0] = front
                // A failed save posts DOWNLOAD_FAILED, and the back download below is then not started.
                try {
                    storage.saveBitmap(
                        front!!,
                        "${frontInformation.fileName}_front",
                        "neon_contents"
                    )
                } catch (e: Exception) {
                    CoroutineScope(Dispatchers.Main).launch {
                        progressLiveData.value =
                            DownloadProgress(
                                DownloadState.DOWNLOAD_FAILED,
                                0,
                                frontInformation.identifier,
                                frontInformation.fileName
                            )
                    }
                    e.printStackTrace()
                    return
                }

                // A fresh downloader is used for the back image, and its callbacks close over the
                // same `bitmaps` array the front step filled.
                val backDownloader = BitmapDownloader()
                backDownloader.configure(DownloadSource.SourceType.Server, object : DownloadCallback<Bitmap?> {
                    override fun onProgress(progress: DownloadInformation) {
                        // The back download fills the second half of the bar. A reported 60
                        // becomes 60 / 2 + 50 = 80, and 100 becomes 100.
                        progressLiveData.postValue(DownloadProgress(DownloadState.DOWNLOADING, progress.progress / 2 + 50, progress.identifier, progress.fileName))
                    }

                    override fun onFailure(e: Exception?, info: DownloadInformation) {
                        CoroutineScope(Dispatchers.Main).launch {
                            progressLiveData.value =
                                DownloadProgress(
                                    DownloadState.DOWNLOAD_FAILED,
                                    0,
                                    info.identifier,
                                    info.fileName
                                )
                        }
                    }

                    override fun onSuccess(back: Bitmap?, backInformation: DownloadInformation) {
                        bitmaps[1] = back
                        // Stale-result check. Suppose index 3 is requested and then index 5. When
                        // 3's back image arrives, `selectedIndex` is 5, so no effect is posted for
                        // 3. Its COMPLETED progress below is still posted.
                        if(selectedIndex == backInformation.identifier){
                            CoroutineScope(Dispatchers.Main).launch {
                                effectLiveData.value =
                                    DalbeMex(
                                        backInformation.identifier,
                                        backInformation.fileName,
                                        bitmaps
                                    )
                            }
                        }

                        Log.d("SpiralDownload", "front_back: ${backInformation.identifier}")
                        // COMPLETED is queued before the back image is saved. If the save then
                        // throws, a FAILED update for the same identifier follows.
                        CoroutineScope(Dispatchers.Main).launch {
                            progressLiveData.value =
                                DownloadProgress(
                                    DownloadState.DOWNLOAD_COMPLETED,
                                    100,
                                    backInformation.identifier,
                                    backInformation.fileName
                                )
                        }
                        try {
                            storage.saveBitmap(
                                back!!,
                                "${backInformation.fileName}_back",
                                "neon_contents"
                            )
                        } catch (e: Exception) {
                            Log.d("spiral_debug", "onDownloadCompleted: ${e.message}")
                            CoroutineScope(Dispatchers.Main).launch {
                                progressLiveData.value =
                                    DownloadProgress(
                                        DownloadState.DOWNLOAD_FAILED,
                                        0,
                                        backInformation.identifier,
                                        backInformation.fileName
                                    )
                            }
                            e.printStackTrace()
                        }
                    }

                })
                backDownloader.startDownload(
                    DownloadItem(
                        content.neon_name!!,
                        content.back_url!!,
                        index
                    )
                )

            }

        })
        frontDownloader.startDownload(
            DownloadItem(
                content.neon_name!!,
                content.front_url!!,
                index
            )
        )
    }

    /**
     * Does the same job as the cache path, but reads `dalbeMex/<name>_front.png` and `_back.png`
     * from the APK assets. The nested `use` blocks close both streams even when one of them
     * throws.
     */
    fun fetchEffectFromAssets(activity: Activity, effectName: String, index: Int) {
        selectedIndex = index
        val bitmaps: Array<Bitmap?> = arrayOfNulls(2)
        if (index == -1) {
            effectLiveData.postValue(DalbeMex(index, effectName, bitmaps))
            return
        }
        try {
            activity.assets.open("dalbeMex/${effectName}_front.png").use { front ->
                activity.assets.open("dalbeMex/${effectName}_back.png").use { back ->
                    bitmaps[0] = BitmapFactory.decodeStream(front)
                    bitmaps[1] = BitmapFactory.decodeStream(back)
                }
            }
            // The post happens only after both opens succeed. If either asset is missing, the
            // exception is printed and nothing is posted.
            effectLiveData.postValue(DalbeMex(index, effectName, bitmaps))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the repository's own live list holder, so observers see the lists once the load
     * started in `init` fills them.
     */
    fun getCategories(): MutableLiveData<ArrayList<NeonCategory>> {
        return cache.categories
    }

    fun getContents(): MutableLiveData<ArrayList<NeonContentNew>> {
        return cache.contents
    }

    /**
     * Returns null on any failure, including a missing `_icon.png` asset.
     */
    fun loadIcon(activity: Activity, effectName: String): Bitmap? {
        try {
            return activity.assets.open("dalbeMex/${effectName}_icon.png").use { icon ->
                BitmapFactory.decodeStream(icon)
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Does the same reads as `fetchEffectFromAssets` but runs synchronously and returns the array
     * directly. It neither posts to LiveData nor changes `selectedIndex`. On failure the result
     * keeps null slots.
     */
    fun loadEffectBitmaps(activity: Activity, effectName: String): Array<Bitmap?> {
        val bitmaps: Array<Bitmap?> = arrayOfNulls(2)
        try {
            Log.d("SpiralRandom", " $effectName")
            activity.assets.open("dalbeMex/${effectName}_front.png").use { front ->
                activity.assets.open("dalbeMex/${effectName}_back.png").use { back ->
                    bitmaps[0] = BitmapFactory.decodeStream(front)
                    bitmaps[1] = BitmapFactory.decodeStream(back)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmaps
    }

    /**
     * The mutable holder itself is returned, so any holder of it can also write progress values.
     */
    fun getProgressLiveData(): MutableLiveData<DownloadProgress> {
        return progressLiveData
    }

    fun getEffectLiveData(): MutableLiveData<DalbeMex> {
        return effectLiveData
    }

    /**
     * Delegates to the neon cache, whose result depends on how much of the load started in `init`
     * has completed.
     */
    fun indexOf(spiralId: String): Int {
        Log.d("SpiralRandom", "repository: $spiralId  $cache")
        return cache.findNeonPosition(spiralId)
    }

    /**
     * True only when both the `_front.png` and `_back.png` files exist, so a pair whose back save
     * failed is not reported as cached.
     */
    fun hasEffectInCache(effectName: String): Boolean {
        return storage.fileExists("${effectName}_front.png", "neon_contents")
                && storage.fileExists("${effectName}_back.png", "neon_contents")
    }
}
