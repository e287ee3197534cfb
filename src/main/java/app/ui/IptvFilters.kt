package app.ui

import java.util.Locale

/*
 * Filters over the whole-library lists (IptvHit) that ContentRepository searches and pages.
 */

/** Hits in one of the selected categories (all hits when none is selected), at most [limit] of them. */
fun Sequence<IptvHit>.filterByCategory(ids: Set<String>, limit: Int): Sequence<IptvHit> =
    filter { ids.isEmpty() || it.categoryId in ids }.take(limit)

/** Hits in one of the selected categories; all hits when none is selected. */
fun List<IptvHit>.filterByCategory(ids: Set<String>): List<IptvHit> =
    if (ids.isEmpty()) this else filter { it.categoryId in ids }

/** Hits whose name, lowercased with the UK locale, contains every token. */
fun List<IptvHit>.filterByTokens(tokens: List<String>): List<IptvHit> =
    filter { hit -> hit.name.lowercase(Locale.UK).let { name -> tokens.all { name.contains(it) } } }
