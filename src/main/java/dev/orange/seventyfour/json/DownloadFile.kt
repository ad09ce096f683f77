/*
 * Five non-null strings, one of them an upper-case ID, grouped as an immutable data class.
 */
package dev.orange.seventyfour.json

data class DownloadFile(
    val ID: String,
    val name: String,
    val path: String,
    val title: String,
    val url: String
)
