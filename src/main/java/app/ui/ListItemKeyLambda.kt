package app.ui

import java.util.Locale

/**
 * The search lambdas over [IptvHit]s, sharing one class; [kind] picks the body. [tokens] are the
 * lowercased words of the query.
 * - 12: the filter, true when the hit's name (lowercased, UK locale) contains every token.
 * - 13: the first sort key, 0 when the name starts with the first token and 1 otherwise, so
 *   names that begin with the query come first.
 */
class ListItemKeyLambda<R>(val kind: Int, val tokens: List<String>) : (IptvHit) -> R {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(hit: IptvHit): R {
        val name = hit.name.lowercase(Locale.UK)
        return when (kind) {
            12 -> tokens.all { name.contains(it) }
            13 -> if (tokens.isNotEmpty() && name.startsWith(tokens.first())) 0 else 1
            else -> throw IllegalArgumentException("ListItemKeyLambda has no kind $kind")
        } as R
    }
}
