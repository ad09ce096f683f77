/*
 * Wraps a non-null list of DownloadFile entries. The list itself may be empty.
 */
package dev.orange.seventyfour.json

data class MetaBox(
    val download_files: List<DownloadFile>
)
