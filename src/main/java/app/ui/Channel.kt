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
)
