package app.ui

/**
 * A sort key for names that carry numbers, such as versions: runs of digits compare by value, so
 * "1.10" comes after "1.9". The rest compares as text, ignoring case.
 */
class SortKey private constructor(private val parts: List<Any>) : Comparable<SortKey> {
    override fun compareTo(other: SortKey): Int {
        for (i in 0 until minOf(parts.size, other.parts.size)) {
            val a = parts[i]
            val b = other.parts[i]
            val c = if (a is Long && b is Long) a.compareTo(b) else a.toString().compareTo(b.toString())
            if (c != 0) return c
        }
        return parts.size.compareTo(other.parts.size)
    }

    companion object {
        fun of(text: String): SortKey =
            SortKey(Regex("\\d+|\\D+").findAll(text.lowercase()).map { it.value.toLongOrNull() ?: it.value }.toList())
    }
}
