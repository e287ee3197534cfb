package app.ui

import java.util.Locale

/*
 * Filters over the whole-library lists (IptvHit) that ContentRepository searches and pages.
 */

/** Hits in one of the selected categories (all hits when none is selected), at most [limit] of them. */
fun Sequence<Any>.filterByCategory(ids: Set<String>, limit: Int): Sequence<Any> =
    filter { ids.isEmpty() || (it as IptvHit).categoryId in ids }.take(limit)

/** Hits in one of the selected categories; all hits when none is selected. */
fun List<Any>.filterByCategory(ids: Set<String>): List<Any> =
    if (ids.isEmpty()) this else filter { (it as IptvHit).categoryId in ids }

/** Hits whose name, lowercased with the UK locale, contains every token. */
fun List<Any>.filterByTokens(tokens: List<String>): List<Any> =
    filter { hit -> (hit as IptvHit).name.lowercase(Locale.UK).let { name -> tokens.all { name.contains(it) } } }
