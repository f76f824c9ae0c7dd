/*
 * Callbacks for a watched reward ad and a failed frame download.
 */
package app.adapters

interface AdEventListener {
    fun onRewardAdWatched()
    fun onFrameDownloadErrorOccurs()
}
