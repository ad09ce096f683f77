/*
 * Holds one string field, rendered, with data-class equality and copy.
 */
package dev.orange.seventyfour.json

data class Title (
	val rendered: String
)
