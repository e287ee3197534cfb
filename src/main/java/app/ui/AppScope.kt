package app.ui

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts a new bedtime story from the new-story form (StateAction's sign-in kind runs it through
 * SignInCoroutine): called with the chosen hero kind (one of [Choices.all]), the hero's name and
 * what the story is about, it has the storyteller [ai] plan the story (StoryWriter.planStory),
 * keeps the plan on the shelf (saveStory) and hands it to [onPlanned], which opens it so its parts
 * get written (OpenStoryAction). Returns the line the form shows; a storyteller failure is thrown
 * as FetchException for the form to show instead.
 */
class AppScope(
    private val ai: AiConfig,
    private val context: Context,
    private val onPlanned: (Story) -> Unit,
) : suspend (Any?, String, String) -> String {
    override suspend fun invoke(kind: Any?, hero: String, topic: String): String {
        val story = StoryWriter.planStory(ai, topic.trim(), hero, kind as String, System.currentTimeMillis().toString())
        withContext(Dispatchers.IO) { saveStory(context, story) }
        onPlanned(story)
        return "\"${story.title}\" is on the shelf."
    }
}
