/*
 * Holds a fixed list of classic books and turns a book's downloaded text into paged Story objects.
 * loadBook fetches raw text through ClassicBookLoader on the IO dispatcher and parses it into
 * tales with BookChapterParser on the default dispatcher. buildChapters then cuts one tale into
 * pages of whole sentences, groups pages into parts, and tags every page with a scene picked by
 * keyword matches. cleanText is a separate helper for paragraph text.
 */
package app.ui

import okhttp3.OkHttpClient

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ClassicTaleLibrary {
    /**
     * Each id goes to ClassicBookLoader and into every story id built from that book, so changing
     * an id changes those story ids.
     */
    val books: List<ClassicBook> = listOf(
        ClassicBook(
            title = "Grimm's Fairy Tales",
            id = 2591,
            author = "The Brothers Grimm",
            blurb = "Hansel and Gretel, Rapunzel, the Frog Prince and more",
        ),
        ClassicBook(
            title = "Andersen's Fairy Tales",
            id = 1597,
            author = "Hans Christian Andersen",
            blurb = "The Little Mermaid, Thumbelina, the Ugly Duckling and more",
        ),
        ClassicBook(
            title = "English Fairy Tales",
            id = 7439,
            author = "Joseph Jacobs",
            blurb = "Jack and the Beanstalk, the Three Little Pigs and more",
        ),
        ClassicBook(
            title = "Just So Stories",
            id = 2781,
            author = "Rudyard Kipling",
            blurb = "How the Elephant got his Trunk, and other animal tales",
        ),
        ClassicBook(
            title = "Alice's Adventures in Wonderland",
            id = 11,
            author = "Lewis Carroll",
            blurb = "Down the rabbit hole, one chapter at a time",
        ),
        ClassicBook(
            title = "The Wind in the Willows",
            id = 289,
            author = "Kenneth Grahame",
            blurb = "Mole, Ratty, Badger and Toad on the river bank",
        ),
        ClassicBook(
            title = "Peter Pan",
            id = 16,
            author = "J. M. Barrie",
            blurb = "The boy who wouldn't grow up",
        ),
        ClassicBook(
            title = "The Jungle Book",
            id = 236,
            author = "Rudyard Kipling",
            blurb = "Mowgli, Baloo and Bagheera",
        ),
    )

    @JvmField
    val client = OkHttpClient.Builder().also {
            // A connection attempt fails after 15 seconds, while reading a response may stall up
            // to 60 seconds before failing.
            it.connectTimeout(15L, TimeUnit.SECONDS)
            it.readTimeout(60L, TimeUnit.SECONDS)
        }.build()

    /** Splits the text into paragraphs, collapses their whitespace, drops
     * underscores, and leaves out blank, illustration and footnote paragraphs. */
    fun cleanText(text: String): String =
        text.split(Regex("\n\\s*\n"))
            .map { it.replace(Regex("\\s+"), " ").replace("_", "").trim() }
            .filter { !it.isBlank() && !it.startsWith("[Illustration") && !it.startsWith("[Footnote") }
            .joinToString("\n\n")

    /** Loads the book's text on the IO dispatcher, then processes it on the
     * default dispatcher. */
    suspend fun loadBook(context: Context, book: ClassicBook): List<ClassicTale> {
        // The loader is invoked as a suspend block on this IO scope, and its result must be a
        // String or the cast throws.
        val raw = withContext(Dispatchers.IO) {
            (ClassicBookLoader(context, book.id, null) as suspend CoroutineScope.() -> Any?).invoke(this) as String
        }
        return withContext(Dispatchers.Default) {
            // The parser's result is cast unchecked to a list of tales.
            BookChapterParser(raw).invoke(this) as List<ClassicTale>
        }
    }

    /** Builds one tale's stories, split into parts of pages, out of its text. */
    fun buildChapters(book: ClassicBook, tale: ClassicTale): List<Story> {
        // Paragraph breaks become a ¶ marker so they survive sentence splitting; the marker also
        // counts as one word when pages are measured.
        val text = tale.text.replace("\n\n", " ¶ ")
        // Each match is a run of non-terminator characters plus any closing punctuation and
        // quotes, so trailing text with no full stop still becomes a last sentence.
        val sentences = Regex("[^.!?]+[.!?\"”’']*\\s*")
            .findAll(text)
            .map { it.value.trim() }
            .filter { it.isNotBlank() }
            .toList()

        val pieces = mutableListOf<String>()
        val current = StringBuilder()
        var wordCount = 0
        for (sentence in sentences) {
            val words = sentence.split(' ').size
            // A page closes before a sentence that would push it past 75 words, but only if it
            // already has words. Example: at 70 words, a 10-word sentence gives 80 > 75, so the
            // 70-word page is kept and the next starts at 10. A single sentence over 75 words
            // forms its own page.
            if (wordCount > 0 && wordCount + words > 75) {
                // Markers between sentences turn back into blank lines, and a stray marker at a
                // page edge is dropped.
                pieces += current.toString().replace(" ¶ ", "\n\n").replace("¶", "").trim()
                current.clear()
                wordCount = 0
            }
            current.append(sentence).append(' ')
            wordCount += words
        }
        if (current.isNotBlank()) {
            pieces += current.toString().replace("¶", "").trim()
        }
        // A short last part is merged into the one before it.
        val rawChapters = pieces.chunked(55).let { chunks ->
            if (chunks.size > 1 && chunks.last().size < 12) {
                // Example: 120 pages chunk into 55, 55 and 10; since 10 < 12 the result is two
                // parts of 55 and 65. With 60 pages (55 and 5) a single part of 60 remains.
                chunks.dropLast(2) + listOf(chunks[chunks.size - 2] + chunks.last())
            } else {
                chunks
            }
        }

        return rawChapters.mapIndexed { index, pages ->
            val part = index + 1
            val baseTitle = tale.title
            val title = if (rawChapters.size > 1) "$baseTitle (part $part)" else baseTitle
            // The title hash is made unsigned so the id never carries a minus sign.
            val idKey = baseTitle.hashCode().toUInt().toString()
            Story(
                id = "classic_${book.id}_${idKey}_$index",
                title = title,
                blurb = "${book.title} by ${book.author}",
                source = "classic",
                pages = pages.mapIndexed { pageNumber, word ->
                    val i = pageNumber + index
                    // Keyword checks are plain substring matches (except "king", which must start a
                    // word) and the first hit wins, so order
                    // matters; "sea " needs its trailing space so "season" does not count.
                    val lower = word.lowercase()
                    val location = when {
                        // Example: a page saying "the prince walked by the river" is tagged
                        // castle, not river, because castle is tested first.
                        lower.containsAny("castle", "palace", "queen", "prince") || Regex("\\bking").containsMatchIn(lower) -> "castle"
                        lower.containsAny("ship", "ocean", "sea ", "mermaid", "waves") -> "sea"
                        lower.containsAny("beach", "sand", "shore") -> "beach"
                        lower.containsAny("mountain", "hill top", "peak") -> "mountain"
                        lower.containsAny("snow", "winter", "frost") -> "snow"
                        lower.containsAny("cave", "cavern") -> "cave"
                        lower.containsAny("river", "stream", "brook", "bridge") -> "river"
                        lower.containsAny("village", "town", "market", "cottage") -> "village"
                        lower.containsAny("garden", "flower") -> "garden"
                        lower.containsAny("bed", "pillow", "sleep", "dream") -> "bedroom"
                        lower.containsAny("star", "planet", "rocket") -> "space"
                        lower.containsAny("wood", "forest", "tree") -> "forest"
                        else -> "meadow"
                    }
                    val time = when {
                        // As with location, the first match wins, so a page mentioning both night
                        // and dawn is tagged night.
                        lower.containsAny("night", "moon", "dark", "sleep", "evening", "star") -> "night"
                        lower.containsAny("sunset", "dusk") -> "sunset"
                        lower.containsAny("morning", "dawn", "sunrise") -> "dawn"
                        else -> "day"
                    }
                    // Up to three names from animals that appear in the page, with "child" also
                    // matched by "girl" or "boy". With no match, one is picked by page number plus
                    // part index; with ten entries, page 4 of the second part picks animals[5].
                    val actors = animals
                        .filter { lower.contains(it) || (it == "child" && lower.containsAny("girl", "boy", "child")) || (it == "dragon" && lower.containsAny("dragon")) || (it == "bear" && lower.containsAny("bear")) }
                        .take(3)
                        .ifEmpty { listOf(animals[i.mod(animals.size)]) }
                    // Only night pages get the moon and stars overlays.
                    val overlays = if (time == "night") listOf("moon", "stars") else emptyList()
                    StoryPage(word, Scene(location, time, actors, overlays))
                },
            )
        }
    }
}
