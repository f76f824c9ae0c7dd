/*
 * Handles a finished download of a feature database. It passes the text to the repository's
 * downloader, calls clearDirectory on that feature's thumbnail and content folders, and records
 * the remote-config update date that GalvoFenRepository later compares against.
 */
package app.download

import ads.RemoteConfig
import android.util.Log
import app.download.GalvoFenRepository.FeatureType
import app.util.AppPreferences
import com.cyvolix.cyretor.models.DownloadInformation

class DownloadListener(private val repository: GalvoFenRepository,
    private val databaseName: String, private val feature: FeatureType): DownloadCallback<String> {

    override fun onSuccess(output: String, progress: DownloadInformation) {
        try {
            // Saving comes first: if it throws, the catch skips the clearing and the date update,
            // so the stored date stays old and the next fetchDatabase call downloads again.
            repository.downloader.saveDatabase(output, progress.fileName, databaseName)
            Log.d("dev_debug", "onDownloadCompleted: $feature")

            when {
                feature == FeatureType.Spiral -> {
                    Log.d("dev_debug", "onDownloadCompleted: spiral ${progress.fileName}")
                    repository.downloader.clearDirectory("neon_thumbs")
                    repository.downloader.clearDirectory("neon_contents")

                    // Storing the same date RemoteConfig reports makes the next date comparison
                    // yield zero, so no new fetch starts until the remote date moves forward.
                    AppPreferences.setNeonDatabaseUploadDate(RemoteConfig.neonDatabaseUpdateDate)
                }
                feature == FeatureType.Portrait -> {
                    repository.downloader.clearDirectory("portrait_thumbs")
                    repository.downloader.clearDirectory("portrait_contents")

                    AppPreferences.setPortraitDatabaseUploadDate(RemoteConfig.portraitDatabaseUpdateDate)
                }
            }
        }catch (e:Exception) {
            Log.d("dev_debug", "onDownloadCompleted: ${e.message}")
            e.printStackTrace()
        }
    }

    override fun onFailure(exception: Exception?, progress: DownloadInformation) {

    }

    override fun onProgress(progress: DownloadInformation) {

    }

}
