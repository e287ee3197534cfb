/*
 * Carves a plain-text book into titled ClassicTale chapters. The text between the "*** START OF"
 * and "*** END OF" marker lines is scanned for all-caps lines standing alone between blank lines,
 * and each such heading owns the lines up to the next heading. Chapters outside a word-count range
 * are dropped, with a whole-book fallback when none remain.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

/** Heuristic: find likely chapter headings and carve text into chapters. */
class BookChapterParser(
    val text: String,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // strip Gutenberg headers
        val body = run {
            val lines = text.replace("\r", "").lines()
            val start = lines.indexOfFirst { it.startsWith("*** START OF") }
            // The marker line itself is skipped, e.g. a marker at index 5 gives from = 6; with no
            // marker the body starts at 0.
            val from = if (start >= 0) start + 1 else 0
            val end = lines.indexOfFirst { it.startsWith("*** END OF") }.let { if (it < 0) lines.size else it }
            lines.subList(from, end)
        }
        fun isHeading(lineIdx: Int): Boolean {
            val t = body[lineIdx].trim()
            if (t.length !in 4..70) return false
            val letters = t.count { it.isLetter() }
            if (letters < 4) return false
            // Only lines without lowercase letters pass, so "CHAPTER IV." counts while "Chapter
            // IV" does not.
            val isCaps = t == t.uppercase()
            if (!isCaps) return false
            // lines starting with markers are not headings
            if (t.startsWith("[") || t.startsWith("*")) return false
            // next line must exist and be blank; previous line blank or absent
            val prev = body.getOrNull(lineIdx - 1)
            val next = body.getOrNull(lineIdx + 1)
            // The body's last line can never be a heading since next is null, while the first line
            // needs only a blank follower.
            return next != null && next.isBlank() && (prev.isNullOrBlank())
        }
        val heads = body.indices.filter { isHeading(it) }.map { it to body[it].trim() }
        val out = mutableListOf<ClassicTale>()
        for ((idx, h) in heads.withIndex()) {
            val from = h.first + 1
            val to = if (idx + 1 < heads.size) heads[idx + 1].first else body.size
            val chapterText = ClassicTaleLibrary.cleanText(body.subList(from, to).joinToString("\n"))
            val words = chapterText.split("\\s+".toRegex()).size
            if (words < 350) continue   // skip tiny
            if (words > 40000) continue
            // Titles are lowercased and each space-separated word recapitalized, e.g. "THE RED
            // ROOM" becomes "The Red Room".
            out += ClassicTale(
                h.second.lowercase().split(' ').joinToString(" ") { w ->
                    w.replaceFirstChar { it.uppercase() }
                }.trim(),
                chapterText,
            )
        }
        if (out.isEmpty()) {
            val whole = ClassicTaleLibrary.cleanText(body.joinToString("\n"))
            // Only a cleaned body over 800 characters is kept; otherwise an empty list is
            // returned.
            if (whole.length > 800) out += ClassicTale("The whole book", whole)
        }
        return out
    }
}
