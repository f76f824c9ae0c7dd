/*
 * Keeps each feature's JSON database current. fetchDatabase chooses the feature's names, then
 * compares the update date from RemoteConfig with the date that DownloadListener stored after the
 * last good download. If the remote date is newer, or a date cannot be parsed, it reads the
 * download URL from Firebase and starts a StringDownloader. The downloader field is shared with
 * DownloadListener, which saves the result and records the new date.
 */
package app.download

import ads.RemoteConfig
import android.content.Context
import android.util.Log
import app.util.AppPreferences
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class GalvoFenRepository(context: WeakReference<Context>) {

    private val fetcher = FirebaseFetcher()
    internal val downloader = ContentStorage(context)

    enum class FeatureType{
        Spiral,
        Portrait,
    }

    /**
     * Returns early only when both dates parse and the stored date is the same as or later than
     * the remote one.
     */
    fun fetchDatabase(feature: FeatureType){
        val dbName: String
        val dbKey: String
        var dbFileName = ""
        val lastCacheDate: String
        val lastUploadDate: String

        when {
            feature == FeatureType.Portrait -> {
                dbName = "portrait_database"
                dbKey ="portrait_database_url"
                dbFileName = "galvofen_portrait_database.json"
                lastCacheDate = AppPreferences.getPortraitDatabaseUploadDate() ?: ""
                lastUploadDate = RemoteConfig.portraitDatabaseUpdateDate
            }
            feature == FeatureType.Spiral -> {
                dbName = "neon_database"
                dbKey = "neon_database_url"
                dbFileName = "galvofen_neon_database.json"
                lastCacheDate = AppPreferences.getNeonDatabaseUploadDate() ?: ""
                lastUploadDate = RemoteConfig.neonDatabaseUpdateDate
            }
            else -> {
                dbName = ""
                dbKey = ""
                lastUploadDate = ""
                lastCacheDate = ""
            }
        }
        Log.d("dev_debug", "fetchDatabase: $lastUploadDate $lastCacheDate")
        if(lastCacheDate != "null"){
            // Both dates must use the day-month-year pattern, or parsing fails.
            val formatter: DateFormat = SimpleDateFormat("dd-MM-yyyy",Locale.getDefault())
            try {
                val date1 = formatter.parse(lastUploadDate)
                val date2 = formatter.parse(lastCacheDate)
                // The difference is in milliseconds: a remote date one day after the stored one
                // gives a positive value, and the fetch goes ahead; equal dates give zero, and the
                // method returns.
                val diff = date1!!.time - date2!!.time
                if (diff <= 0) {
                    Log.d("dev_debug", "upload date is same: ")
                    return
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // The Firebase child named by dbKey holds the download URL, which becomes the
        // DownloadItem's url.
        fetcher.fetchValue(dbKey, object:FirebaseFetcher.Callback<String>{
            override fun onSuccess(value: String) {
                // The listener carries dbName and feature, so completion updates the matching
                // folders and stored date. Each fetch has its own downloader, so two features due at
                // one start each run to their own end.
                val dataStore = StringDownloader()
                dataStore.configure(DownloadSource.SourceType.Firebase, DownloadListener(this@GalvoFenRepository, dbName, feature))
                dataStore.startDownload(DownloadItem(dbFileName, value, 0))
            }

            override fun onError(exception: Exception) {

            }

        })

    }



}
