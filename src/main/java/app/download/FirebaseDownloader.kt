/*
 * Fetches a Firebase Storage file into memory and reports through a byte-array callback. download
 * resolves the item's URL to a storage reference, then starts two independent requests. A metadata
 * fetch records the size and sends a 0% progress event. A bytes fetch sends a 100% progress event
 * and then success, or else a failure. Their callbacks can arrive in either order, so a failure
 * report shows fileSize 0 if the metadata has not arrived yet.
 */
package app.download

import android.util.Log
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.cyvolix.cyretor.models.DownloadInformation

class FirebaseDownloader(var downloadListener:DownloadCallback<in ByteArray>) :DownloadSource {

    private var storage: FirebaseStorage?=null
    private var downloadTask:StorageReference?=null
    var fileSize=0L


    override fun download(downloadDataProvider: DownloadItem) {
        val url=downloadDataProvider.getUrl()

        storage= FirebaseStorage.getInstance()
        try {
            // An unparseable URL ends the download here and is reported as a failure.
            downloadTask = storage!!.getReferenceFromUrl(url)
        }
        catch (e:Exception){
            Log.d("dev_debug", "downloadNeonDatabase: "+e.message)
            downloadListener.onFailure(e,DownloadInformation(downloadDataProvider.getFileName(),fileSize,0,downloadDataProvider.getIdentifier()))
            return
        }
        downloadTask?.metadata?.addOnSuccessListener {
            fileSize=it.sizeBytes
            downloadListener.onProgress(DownloadInformation(downloadDataProvider.getFileName(),it.sizeBytes,0,downloadDataProvider.getIdentifier()))
        }

        // 1024 * 1024L is 1,048,576 bytes; getBytes fails for a larger file, and that comes back
        // through the failure listener below.
        val MEGABYTE = 1024 * 1024.toLong()
        downloadTask?.getBytes(MEGABYTE)?.addOnSuccessListener {
            val downloadInformation=   DownloadInformation(downloadDataProvider.getFileName(),it.size.toLong(),100,downloadDataProvider.getIdentifier())
            downloadListener.onProgress(downloadInformation)
            downloadListener.onSuccess(it,downloadInformation)
        }?.addOnFailureListener {
            Log.d("dev_debug", "onFailure: ")
            downloadListener.onFailure(it,DownloadInformation(downloadDataProvider.getFileName(),fileSize,0,downloadDataProvider.getIdentifier()))
        }
    }
}
