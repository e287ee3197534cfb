package app.ui

/** One piece of mirrored sound: 16-bit PCM [data] at [rate] Hz with [channels] channels. */
class AudioChunk(val rate: Int, val channels: Int, val data: ByteArray)
