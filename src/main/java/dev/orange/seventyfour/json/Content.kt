/*
 * A single non-null string wrapped in a value class with generated equality.
 */
package dev.orange.seventyfour.json

data class Content(
    val rendered: String
)
