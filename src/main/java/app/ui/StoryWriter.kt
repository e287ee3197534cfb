package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

/**
 * Lets the AI write a long bedtime story one part at a time.
 *
 * `planStory` decides the title, a short blurb and a summary of each part, and
 * `writePart` then writes exactly one part in full, given the plan and how the
 * story so far ended. Each call asks for eight pages of around eighty words.
 */
internal object StoryWriter {

    // The storyteller's rules, sent as the system instruction of every call.
    private const val storyRules =
        "You are a gentle, warm children's bedtime storyteller writing in British English. Everything is safe, kind and calming, with no scary or violent moments. The story gets slower and sleepier towards the end. The text is read aloud, so use plain sentences with no markdown, no lists and no emoji. Always reply with one JSON object and nothing else."

    /** The only words a page's picture may be described with. */
    @JvmField
    val pictureWords: String =
        "place is one of ${scenes.joinToString()}; time is one of ${timesOfDay.joinToString()}; " +
            "who is up to three of ${animals.joinToString()}; extras is up to three of ${objects.joinToString()}"

    /**
     * Pull the JSON object out of a model reply, taking everything from the
     * first opening brace to the last closing brace.
     */
    @JvmStatic
    @Throws(FetchException::class)
    fun extractJson(reply: String): JSONObject {
        // The object is taken from the first '{' to the last '}' so text the model puts around it
        // is skipped. For example, `Sure! {"a":1} Enjoy` gives `{"a":1}`.
        val start = reply.indexOf('{')
        val end = reply.lastIndexOf('}')
        // Checking `end <= start` also rejects a reply whose only '}' comes before its first '{'.
        if (start < 0 || end <= start) {
            throw FetchException("The storyteller's answer couldn't be read. Please try again.", 0)
        }
        // A JSON parse failure becomes the same FetchException with code 0, so the caller shows
        // one readable message for every unreadable reply.
        return try {
            JSONObject(reply.substring(start, end + 1))
        } catch (e: Exception) {
            throw FetchException("The storyteller's answer couldn't be read. Please try again.", 0)
        }
    }

    /**
     * Plan the whole story: title, a one-line blurb and a summary per chapter.
     */
    suspend fun planStory(
        ai: AiConfig,
        longAgoPrompt: String,
        companion: String,
        companionType: String,
        rules: String,
    ): Story {
        // The prompt asks for six parts, but any plan with at least three usable summaries is
        // accepted.
        val prompt = "Plan a bedtime story for a young child about: $longAgoPrompt. " +
            "The main character is $companion the $companionType. " +
            "Reply as {\"title\":\"...\",\"blurb\":\"one sentence\",\"chapters\":[6 short summaries, one for each part of the story, the last ending with everyone falling peacefully asleep]}."
        val reply = withContext(Dispatchers.IO) {
            fetchChatReply(
                ai.model, ai.provider, ai.apiKey,
                listOf(AiTurn(fromUser = true, text = prompt)),
                storyRules, maxTokens = 1500,
            )
        }
        val data = extractJson(reply)
        val chapters = data.optJSONArray("chapters").toStringList().filter { it.isNotBlank() }
        // Blank summaries were dropped before this count. The story's chapter total comes from
        // what the model returned, not from the six that were requested.
        if (chapters.size < 3) {
            throw FetchException("The storyteller didn't plan the story. Please try again.", 0)
        }
        // A new story starts with no pages and no parts done. Each writePart call then adds one
        // part.
        return Story(
            title = data.optString("title", "A Bedtime Story").trim(),
            blurb = data.optString("blurb").trim(),
            source = "ai",
            pages = emptyList(),
            chaptersDone = 0,
            chapters = chapters.size,
            id = rules,
            outline = chapters,
            hero = "$companion the $companionType",
        )
    }

    /**
     * Write the next part of a planned story and return the story with its
     * pages added.
     *
     * The storyteller gets the plan again along with the text of the last two
     * pages, so that each part follows on rather than starting over. Picture
     * details outside the allowed words fall back to a meadow by day, and
     * unknown animals and objects are dropped.
     */
    suspend fun writePart(
        ai: AiConfig,
        story: Story,
    ): Story {
        // `chaptersDone` counts finished parts, so part numbers start at 1. With 6 chapters and 5
        // done, part 6 is written and is the last.
        val partNumber = story.chaptersDone + 1
        // Any part at or beyond the planned count gets the ending instruction.
        val lastPart = partNumber >= story.chapters
        // Only the last two pages are sent, which keeps the prompt short. For the first part this
        // is empty and the "so far" sentence is left out.
        val lastText = story.pages.takeLast(2).joinToString(" ") { it.text }
        // This gives, for example, "1. A map is found 2. They set off".
        val plan = story.outline.mapIndexed { index, summary -> "${index + 1}. $summary" }.joinToString(" ")
        val sofar = if (lastText.isNotBlank()) " The story so far ended with: \"$lastText\"" else ""
        val finish = if (lastPart) {
            "This is the last part: end with everyone peacefully asleep and a soft goodnight. "
        } else {
            ""
        }
        val prompt = "We are writing the bedtime story \"${story.title}\" about ${story.hero}. " +
            "The plan, part by part: $plan$sofar Now write part $partNumber of ${story.chapters} in full. " +
            "Write exactly 8 pages of about 80 words each, in a slow, soothing, storybook voice with lots of gentle detail and a little dialogue. " +
            "${finish}Reply as {\"pages\":[{\"text\":\"...\",\"place\":\"..\",\"time\":\"..\",\"who\":[..],\"extras\":[..]}]} where each page's picture is described using only these words: $pictureWords."
        val reply = withContext(Dispatchers.IO) {
            fetchChatReply(
                ai.model, ai.provider, ai.apiKey,
                listOf(AiTurn(fromUser = true, text = prompt)),
                storyRules,
                maxTokens = 4_500,
            )
        }
        val data = extractJson(reply)
        val pages = data.optJSONArray("pages")
            ?: throw FetchException("The storyteller sent no pages. Please try again.", 0)

        // Pages without text are skipped rather than failing the part, and the rest keep their
        // order.
        val written = (0 until pages.length())
            .map { pages.getJSONObject(it) }
            .filter { !it.optString("text").isNullOrBlank() }
            .map { page ->
                StoryPage(
                    text = page.getString("text").trim(),
                    scene = Scene(
                        place = page.optString("place").lowercase(Locale.ROOT).trim()
                            .takeIf { it in scenes } ?: "meadow",
                        time = page.optString("time").lowercase(Locale.ROOT).trim()
                            .takeIf { it in timesOfDay } ?: "day",
                        who = page.optJSONArray("who").toStringList()
                            .map { it.lowercase().trim() }
                            .filter { it in animals }
                            .take(3),
                        extras = page.optJSONArray("extras").toStringList()
                            .map { it.lowercase().trim() }
                            .filter { it in objects }
                            .take(3),
                    ),
                )
            }
        // The call fails only when every returned page lacked text.
        if (written.isEmpty()) {
            throw FetchException("The storyteller sent no pages. Please try again.", 0)
        }
        // The part counts as done even if fewer than eight pages came back.
        return story.copy(
            pages = story.pages + written,
            chaptersDone = story.chaptersDone + 1,
        )
    }
}
