/*
 * Holds a media URL and an integer thumbnail, both read-only from outside.
 */
package app.media

class MediaItem(media_url: String, thumbnail: Int) {
    var mediaUrl: String = media_url
        private set
    var thumbnail: Int = thumbnail
        private set
}
