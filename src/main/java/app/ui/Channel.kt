package app.ui

/**
 * Only favorite, hidden, note and otherCores have defaults. number comes last but is still
 * required.
 */
data class Channel(
  val id: String,
  val name: String,
  val altName: String,
  val logoUrl: String,
  val group: String,
  val url: String,
  val tags: Set<String>,
  val categories: Set<String>,
  val sources: List<String>,
  val aliases: List<String>,
  val favorite: Boolean = false,
  val hidden: Boolean = false,
  val note: String = "",
  val otherCores: List<String> = emptyList(),
  val number: String,
) {
  /**
   * The form SystemCatalog.java calls: no hidden flag; a null note or otherCores keeps its
   * default. The last argument is the compiler's defaults mask, which the given values already
   * follow.
   */
  constructor(
    id: String, name: String, altName: String, logoUrl: String, group: String, url: String,
    tags: Set<String>, categories: Set<String>, sources: List<String>, aliases: List<String>,
    favorite: Boolean, note: String?, otherCores: List<String>?, number: String, defaults: Int,
  ) : this(id, name, altName, logoUrl, group, url, tags, categories, sources, aliases, favorite, false,
    note ?: "", otherCores ?: emptyList(), number)
}
