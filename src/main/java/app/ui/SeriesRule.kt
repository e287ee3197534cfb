package app.ui

data class SeriesRule(val id: String, val channelId: String, val channelName: String, val title: String, val skipped: List<String>) {
    /**
     * Channel ids must match exactly; titles match after both are normalized.
     */
    fun matches(channel: String, programme: String) = channel == channelId &&
        TitleNormalizer.normalizeTitle(programme) == TitleNormalizer.normalizeTitle(title)
}
