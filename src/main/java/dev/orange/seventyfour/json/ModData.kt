/*
 * The first five properties are required at construction. The five vars default to false or empty
 * and can change later, and because they sit in the primary constructor, changing any of them also
 * changes equals and hashCode.
 */
package dev.orange.seventyfour.json

data class ModData(
    val content: Content,
    val id: Int,
    val jetpack_featured_media_url: String,
    val meta_box: MetaBox,
    val title: Title,
    var downloaded: Boolean = false,
    var fav: Boolean = false,
    var viewed: Boolean = false,
    var tagOne: String = "",
    var tagTwo: String = ""
)
