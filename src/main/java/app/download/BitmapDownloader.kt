/*
 * Turns a downloaded byte array into a Bitmap. configure stores the caller's callback and creates
 * a Firebase or server backend that reports back to this object, and startDownload passes the item
 * to that backend. Progress and failures go straight through to the caller, and successful bytes
 * are decoded first. If configure has not run, source is still null and startDownload does
 * nothing.
 */
package app.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import com.cyvolix.cyretor.models.DownloadInformation

class BitmapDownloader:DownloadCallback<ByteArray?> {



    private var source:DownloadSource?=null
    private var callback : DownloadCallback<in Bitmap>?=null

    fun configure(source_: DownloadSource.SourceType,callback_: DownloadCallback<in Bitmap>?)
    {
        callback=callback_
        if (source_==DownloadSource.SourceType.Firebase)
        {
            source= FirebaseDownloader(this)
        }
        else if (source_==DownloadSource.SourceType.Server)
        {
            source= ServerDownloader(this)
        }

    }

    override fun onProgress(progress: DownloadInformation) {
        callback?.onProgress(progress)
    }

    override fun onSuccess(output: ByteArray?, progress: DownloadInformation) {
        // A null body and bytes that BitmapFactory cannot decode both end as onFailure, so the
        // caller never receives a null bitmap.
        val bitmap: Bitmap? = if (output == null) null else BitmapFactory.decodeByteArray(output, 0, output.size)
        if (bitmap == null) {
            callback?.onFailure(IllegalStateException("Downloaded data could not be decoded as a bitmap"), progress)
            return
        }


        callback?.onSuccess(bitmap,progress)
    }

    override fun onFailure(exception: Exception?, progress: DownloadInformation) {
        callback?.onFailure(exception, progress)

    }

    private val progressData=MutableLiveData<DownloadInformation>()

    fun startDownload(dataProvider:DownloadItem)
    {
        source?.download(dataProvider)
    }
}
