/*
 * One entry of a MediaKind with its name, image, optional extension, category, number and added
 * value.
 */
package app.ui

data class IptvHit(val kind: MediaKind, val id: String, val name: String, val image: String, val extension: String?, val categoryId: String, val number: Int, val added: Long)
