package app.ui

/** One live channel of the IPTV service: its stream id, its number in the list, its name and its logo URL. */
data class IptvChannel(val id: String, val number: Int, val name: String, val logo: String)
