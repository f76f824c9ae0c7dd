/*
 * Defines a backend that fetches a DownloadItem, and the two backend kinds to choose from.
 */
package app.download

interface DownloadSource {
    fun download(downloadDataProvider: DownloadItem)

    enum class SourceType {
        Firebase, Server
    }
}
