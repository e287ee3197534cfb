package app.ui

/**
 * One live channel of the IPTV service: its stream id, its number in the list, its name and its logo URL; a Free TV
 * channel has its own stream address, [url], which plays in place of the account's.
 */
data class IptvChannel(val id: String, val number: Int, val name: String, val logo: String, val url: String = "") {
    /** The channel as a card's small line names it: its number, then its name ("101 · BBC One"). */
    val label: String get() = "$number · $name"
}
