package app.ui

import androidx.compose.runtime.mutableStateMapOf

/**
 * The guide shown on a strip of live channel cards: each channel's programmes by channel name,
 * filled by [LoadGuide] from [repository]'s IPTV guide. Reading [guides] in composition recomposes
 * a card when its channel's programmes arrive.
 */
class GuideState(val repository: ContentRepository) {
    val guides = mutableStateMapOf<String, List<IptvProgramme>>()
}
