/*
 * Matches programmes to a series by exact channel id and by titles compared after normalization.
 */
package app.ui

data class SeriesRule(val id: String, val channelId: String, val channelName: String, val title: String, val skips: List<Long>) {
    fun matches(channel: String, programme: String) = channel == channelId &&
        RecordingUtils.normalizeTitle(programme) == RecordingUtils.normalizeTitle(title)
}
