package app.ui

/** A built-in channel list: its [name] (the id kept in [FreeTvConfig.lists]) and the playlist address for a country. */
class ChannelListSource(val name: String, val onResult: (String) -> String)
