package app.ui

/**
 * One queued frame of the mirror stream: its [streamType] (2 is video), whether it is a
 * [keyFrame], its presentation time in microseconds and its encoded bytes.
 */
class MirrorFrame(
    val streamType: Int,
    val keyFrame: Boolean,
    val timestampUs: Long,
    val data: ByteArray,
)
