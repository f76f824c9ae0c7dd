/*
 * Supplies portrait effect content bitmaps from the app's bundled assets, a server download or a
 * local cache folder, and publishes each outcome through LiveData that observers watch. Every load
 * call first records the requested index in selectedIndex, and a result is published only while
 * that index is still the selected one, so a late result from an earlier request does not replace
 * a newer choice. Download progress, completion and failure go to a separate downloadState stream,
 * and each downloaded bitmap is also written to the cache folder. A PortraitEffectFactory holds
 * the effect list and the color palette.
 */
package app.portrait

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.download.AssetRepository
import app.download.BitmapDownloader
import app.download.DownloadCallback
import app.download.DownloadItem
import app.download.DownloadSource
import com.cyvolix.cyretor.models.DownloadInformation
import com.cyvolix.cyretor.models.PortraitColor
import com.cyvolix.cyretor.models.PortraitContentNew
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PortraitEffectRepository(context: WeakReference<Context>) :
    AssetRepository(context, "portrait_thumbs") {

    val selectedColor = MutableLiveData<PortraitColor>()
    private val factory = PortraitEffectFactory()
    val enabled = MutableLiveData<Boolean>()
    var bitmapResult = MutableLiveData<ContentResult>()
    var downloadState = MutableLiveData<AssetRepository.DownloadProgress>()
    /**
     * Index of the most recent load request, and -1 until one is made. Callbacks compare against
     * it to drop stale results.
     */
    private var selectedIndex : Int = -1

    /**
     * Runs after the fields above, so factory already exists when loading starts. The call returns
     * at once while loading continues on Dispatchers.Default.
     */
    init {
        loadPortraitDatabase()
    }

    fun getPortraitIndex(portraitId: String?): Int {
        return factory.findEffectIndex(portraitId)
    }

    /**
     * Payload of bitmapResult. effect is null when loading or decoding failed, and index tells
     * observers which slot the bitmap belongs to.
     */
    inner class ContentResult(var effect: Bitmap?, var index: Int, var effectName: String?)

    fun loadContentFromAssets(activity: Activity, id: String?, index: Int) {
        selectedIndex = index
        var bitmap: Bitmap? = null
        try {
            // The asset path is portraitEffect/<id>_content.png. A missing file or any decode
            // error leaves bitmap null instead of throwing.
            val stream = activity.assets.open("portraitEffect/${id}_content.png")
            bitmap = stream.use { BitmapFactory.decodeStream(it) }
        } catch (ex: java.lang.Exception) {
        }
        /**
         * Sets value rather than postValue, so this method must be called on the main thread.
         */
        if (index == selectedIndex)
            bitmapResult.value = ContentResult(bitmap, index, id)
    }

    fun fetchContentFromServer(name: String?, url: String?, index: Int) {
        val downloader = BitmapDownloader()
        this.selectedIndex = index
        // Every callback uses postValue, so the callbacks may run off the main thread.
        downloader.configure(DownloadSource.SourceType.Server, object : DownloadCallback<Bitmap?> {
            override fun onProgress(progress: DownloadInformation) {
                downloadState.postValue(DownloadProgress(
                    AssetRepository.DownloadState.DOWNLOADING,
                    progress.progress,
                    progress.identifier,
                    progress.fileName
                ))
            }

            override fun onFailure(e: Exception?, info: DownloadInformation) {
                CoroutineScope(Dispatchers.IO).launch {
                    downloadState.postValue(
                        DownloadProgress(
                            AssetRepository.DownloadState.DOWNLOAD_FAILED,
                            0,
                            info.identifier,
                            info.fileName
                        )
                    )
                }
            }

            override fun onSuccess(result: Bitmap?, info: DownloadInformation) {
                // Only a bitmap whose reported identifier matches the current selection is
                // published. The completion state below is posted either way.
                if (selectedIndex == info.identifier)
                    CoroutineScope(Dispatchers.IO).launch {
                        bitmapResult.postValue(
                            ContentResult(
                                result,
                                info.identifier,
                                info.fileName
                            )
                        )
                    }
                CoroutineScope(Dispatchers.IO).launch {
                    downloadState.postValue(
                        DownloadProgress(
                            AssetRepository.DownloadState.DOWNLOAD_COMPLETED,
                            100,
                            info.identifier,
                            info.fileName
                        )
                    )
                }
                result?.let {
                    try {
                        // The bitmap is saved under the download's file name in portrait_contents,
                        // the folder that hasContentInCache and loadContentFromCache read. A save
                        // error also posts DOWNLOAD_FAILED, in addition to the completion state
                        // posted above.
                        storage.saveBitmap(it, info.fileName, "portrait_contents")
                    } catch (ex: Exception) {
                        CoroutineScope(Dispatchers.IO).launch {
                            downloadState.postValue(
                                DownloadProgress(
                                    AssetRepository.DownloadState.DOWNLOAD_FAILED,
                                    0,
                                    info.identifier,
                                    info.fileName
                                )
                            )
                        }
                        ex.printStackTrace()
                    }
                }
            }
        })
        // With a null name or url the callback is configured but no download starts, so nothing is
        // posted.
        if (name != null && url != null)
            downloader.startDownload(DownloadItem(name, url, index))
    }

    /**
     * Looks for <contentName>.png in the same folder that downloads are saved to.
     */
    fun hasContentInCache(contentName: String): Boolean {
        return storage.fileExists("$contentName.png", "portrait_contents")
    }

    fun loadContentFromCache(id: String?, index: Int) {
        this.selectedIndex = index
        Log.d("DebugIndexCheck", " $index")
        // Runs on the main thread so that bitmapResult.value can be set directly. A null id makes
        // id!! throw, and the catch then returns early without posting any result.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            val bitmap = try {
                storage.loadBitmap(id!!, "portrait_contents")
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                return@launch
            }
            if (index == selectedIndex)
                bitmapResult.value = ContentResult(bitmap, index, id)
        }
    }

    /**
     * Initialized in declaration order, so it is built after the init block has started loading
     * portraits.
     */
    val colorList = factory.buildColorPalette()
    val contentListLive get() = factory.contentLiveData

    fun release() = factory.release()


    private fun loadPortraitDatabase() {
        CoroutineScope(Dispatchers.Default).launch {
            factory.loadPortraits()
        }
    }

    /**
     * Returns null instead of throwing when portraitEffect/<effectName>_thumb.png is missing or
     * cannot be decoded.
     */
    fun loadThumbnail(activity: Activity, effectName: String): Bitmap? {
        try {
            val stream = activity.assets.open("portraitEffect/${effectName}_thumb.png")
            return stream.use { BitmapFactory.decodeStream(it) }
        } catch (ex: java.lang.Exception) {
        }
        return null
    }

    fun selectColor(selectedColor: PortraitColor) {
        this.selectedColor.postValue(selectedColor)
    }

    fun loadContentBitmap(activity: Activity, contentName: String?): ContentResult {
        try {
            val stream = activity.assets.open("portraitEffect/${contentName}_content.png")
            // Synchronous variant that returns its result instead of posting it, and reports index
            // 1 whether or not decoding succeeded.
            return ContentResult(stream.use { BitmapFactory.decodeStream(it) }, 1, contentName)
        } catch (ex: java.lang.Exception) {
        }
        return ContentResult(null, 1, contentName)
    }

    fun setEnabled(isEnabled: Boolean) {
        enabled.postValue(isEnabled)
    }

    /**
     * Clears observers with a null bitmap, index -1 and the name none. Because it uses postValue,
     * it can be called from any thread.
     */
    fun resetContent() {
        bitmapResult.postValue(ContentResult(null, -1, "none"))
    }

    companion object
}
