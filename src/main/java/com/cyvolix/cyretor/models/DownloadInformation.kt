package com.cyvolix.cyretor.models

/**
 * One download's state as the downloaders report it: the file, its total size in bytes, the
 * percentage reached (0..100) and the caller's identifier (list position).
 */
data class DownloadInformation(
    val fileName: String,
    val fileSize: Long,
    val progress: Int,
    val identifier: Int
)
