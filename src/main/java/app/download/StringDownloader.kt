/*
 * Turns a downloaded byte array into a String, like the bitmap adapter. configure stores the
 * caller's callback and creates the chosen backend, which reports to this object, and
 * startDownload forwards the item to that backend. Progress and failures pass through unchanged,
 * and successful bytes are decoded as UTF-8.
 */
package app.download

import androidx.lifecycle.MutableLiveData
import com.cyvolix.cyretor.models.DownloadInformation

class StringDownloader:DownloadCallback<ByteArray?>{




    private var source:DownloadSource?=null
    private var callback : DownloadCallback<in String>?=null

    /**
     * Calling configure again replaces the callback and the backend. A download already running
     * still reports to this object, so its later events reach the new callback.
     */
    fun configure(source_:DownloadSource.SourceType,callback_: DownloadCallback<in String>?)
    {
        callback=callback_
        if (source_==DownloadSource.SourceType.Firebase)
        {
            source = FirebaseDownloader(this)
        }
        else if (source_==DownloadSource.SourceType.Server)
        {
            source = ServerDownloader(this)
        }

    }

    override fun onProgress(progress: DownloadInformation) {
        callback?.onProgress(progress)
    }

    override fun onSuccess(output: ByteArray?, progress: DownloadInformation) {

        // Decode the downloaded bytes as text; a missing body still yields "null"
        callback?.onSuccess(output?.toString(Charsets.UTF_8).toString(),progress)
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
