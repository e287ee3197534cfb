package app.ui

/**
 * Asks for live [channel] to be played. [format] is the stream's file extension for
 * IptvClient.liveStreamUrl ("ts", "m3u8"); null leaves the player's own choice.
 */
data class OpenStream(val channel: IptvChannel, val format: String?)
