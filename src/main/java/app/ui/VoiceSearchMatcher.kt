package app.ui

object VoiceSearchMatcher {
    /**
     * Picks the index of the item that best matches [spoken], or null. Stop words are ignored
     * ("BBC One HD" and "BBC One" both match "bbc one"); an exact name still wins, and
     * shorter/simpler names beat longer ones ("Sky Sports" over "Sky Sports F1"). [names] are channel
     * or title names.
     */
    fun bestMatchIndex(spoken: String, names: List<String>): Int? {
        val rawWords = spoken.tokenize()
        // Stop words are dropped unless every word is one, so saying just "hd" still searches for
        // "hd".
        val spokenWords = rawWords.filterNot { it in stopWords }.ifEmpty { rawWords }
        // Empty or punctuation-only speech gives null.
        if (spokenWords.isEmpty()) return null
        var best: Int? = null
        var bestScore = 0
        names.forEachIndexed { index, name ->
            val rawNameWords = name.tokenize()
            val nameWords = rawNameWords.filterNot { it in stopWords }.ifEmpty { rawNameWords }
            val score = when {
                rawNameWords == rawWords -> 1000                                     // exact (raw) name
                nameWords == spokenWords -> 900                                      // same words, minor suffix cut
                nameWords.joinToString("") == spokenWords.joinToString("") -> 800     // "BBC One" vs "BBC1" (spaces dropped)
                // A name missing any spoken word scores 0 and can never be chosen.
                spokenWords.any { it !in nameWords } -> 0                            // a spoken word isn't in the name
                else -> 500 - (nameWords.size - spokenWords.size) * 10               // every spoken word present; fewer leftover = better
            }
            if (score > 0) {
                // Tier gaps of at least 10 become 10,000 after scaling, more than the 999 length
                // penalty. Example: spoken "sports" against "Sky Sports" gives 489,990, against
                // "Sky Sports F1" 479,987.
                val adjusted = score * 1000 - name.length.coerceAtMost(999)           // shorter/simpler name wins
                // Strict comparison keeps the earliest index when scores tie.
                if (adjusted > bestScore) { bestScore = adjusted; best = index }
            }
        }
        return best
    }

    /** Lowercased words, with "+" read as "plus", stray punctuation stripped and digit words unified. */
    private fun String.tokenize(): List<String> = lowercase()
        .replace("+", " plus ").replace("&", " and ").replace("'", "")   // "five +" == "five plus"
        .replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
        .split(' ').filter { it.isNotEmpty() }
        .map { numberWords[it] ?: it }   // "five" == "5"

    /**
     * Only one to nine are unified; "ten" stays a word.
     */
    private val numberWords = mapOf("one" to "1", "two" to "2", "three" to "3", "four" to "4", "five" to "5",
        "six" to "6", "seven" to "7", "eight" to "8", "nine" to "9")

    private val stopWords = setOf("hd", "fhd", "uhd", "sd", "4k", "hevc", "raw", "vip", "uk", "us", "channel", "tv")

    /** Spoken-category words. */
    val categoryWords = listOf("movies", "live", "series")
    /** Content types matching [categoryWords] by position. */
    val typeWords = listOf("movie", "", "series")
}
