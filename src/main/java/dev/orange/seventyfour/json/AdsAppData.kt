/*
 * An immutable holder for three non-null strings, with equals, hashCode, copy and toString
 * generated from them.
 */
package dev.orange.seventyfour.json

data class AdsAppData(
    val img: String,
    val name: String,
    val url: String
)
