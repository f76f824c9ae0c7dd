/*
 * Defines the three ways a download reports: progress, a typed result, or a possibly null
 * exception.
 */
package app.download

import com.cyvolix.cyretor.models.DownloadInformation

interface DownloadCallback<Result>

{
    fun onProgress(progress: DownloadInformation)
    fun onSuccess(output: Result, progress: DownloadInformation)
    fun onFailure(exception:Exception?, progress: DownloadInformation)

}
