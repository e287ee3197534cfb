package app.ui

/**
 * The stream parameters of a mirror picture: its size, read from the sequence parameter set, and
 * the SPS and PPS units each with a 4-byte start code, as MediaCodec takes them in csd-0 and csd-1.
 */
class ParsedSps(val width: Int, val height: Int, val sps: ByteArray, val pps: ByteArray)
