package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Writes the stories' next parts with [ai] (StoryWriter.writePart); a part that fails leaves its
 * message in [error].
 */
class StoryController(val ai: AiConfig, val error: MutableState<String?>) {

    /** Writes [story]'s next part and saves the longer story; [stories] gets the stored list again. */
    suspend fun writeNext(context: Context, story: Story, stories: MutableState<Any?>): Story {
        val longer = StoryWriter.writePart(ai, story)
        saveStory(context, longer)
        stories.value = loadStories(context)
        return longer
    }
}

/**
 * Opens a picked [story] (RecordingScreenAction mode 1): the open [dialog] is closed and an earlier
 * error cleared; a story with pages is put in [reading] at once. One not finished gets its next part
 * written by [controller] on [scope] while [loading] is true; the longer story replaces the stored
 * list in [stories] and, if it is still the one being read (or nothing was), is shown.
 */
fun openStory(
    reading: MutableState<Any?>,
    controller: StoryController,
    scope: CoroutineScope,
    dialog: MutableState<Any?>,
    context: Context,
    loading: MutableState<Any?>,
    stories: MutableState<Any?>,
    story: Story,
) {
    dialog.value = null
    controller.error.value = null
    if (story.pages.isNotEmpty()) reading.value = story
    // A second open while a part is being written starts no second writer.
    if (story.isComplete() || loading.value == true) return
    loading.value = true
    scope.launch {
        try {
            val longer = controller.writeNext(context, story, stories)
            val shown = reading.value as Story?
            if (shown == null || shown.id == longer.id) reading.value = longer
        } catch (e: FetchException) {
            controller.error.value = e.message
        } finally {
            loading.value = false
        }
    }
}
