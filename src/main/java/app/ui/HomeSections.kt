package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect

/**
 * The home's On now row ([OnNowRow]) called the lowered way on the caller's [Composer]: a card per
 * favourite channel in [items] with the programme on now from [repository]'s guide; OK hands the
 * chosen channel to [onClick]. [changed] is the caller's and not read.
 */
fun OnNowSection(items: List<IptvFavourite>, repository: ContentRepository, onClick: (Any) -> Unit, composer: Composer, changed: Int) {
    composer.call { OnNowRow(items, repository) { _, channel -> onClick(channel) } }
}

/**
 * The home's Continue row ([ContinueRow]) called the lowered way on the caller's [Composer]: a card
 * per [items] entry; a film saved without a poster shows the one [repository]'s film details give.
 * OK, or holding OK, hands the item to [onClick]. [changed] is the caller's and not read.
 */
fun ContinueSection(repository: ContentRepository, items: List<ContinueItem>, onClick: (Any) -> Unit, composer: Composer, changed: Int) {
    composer.call {
        val missing = items.filter { it.poster.isEmpty() && it.key.startsWith("movie:") }
        LaunchedEffect(missing) { missing.forEach { repository.loadVodInfo(it.key.removePrefix("movie:")) } }
        val shown = items.map { item ->
            if (item.poster.isNotEmpty() || !item.key.startsWith("movie:")) item
            else item.copy(poster = repository.vodInfo[item.key.removePrefix("movie:")]?.poster.orEmpty())
        }
        ContinueRow(shown, { item, _ -> onClick(item) }, { onClick(it) })
    }
}
