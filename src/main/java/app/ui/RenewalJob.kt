/*
 * Writes a story part by part until isComplete reports true, saving after each round and
 * publishing results through Compose states. Each round calls StoryWriter.writePart up to three
 * times. A FetchException records its message and waits 2.5 seconds, while other exceptions
 * propagate. If all three attempts fail, the story's chapter count is set to chaptersDone (at
 * least 1) and the last error is shown. The stored list is reloaded once the loop ends.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

// Writes parts until the story is complete, saving each result, then reloads the saved stories.
suspend fun renewalJob(
    initial: Story,
    client: AiConfig,
    context: Context,
    statusState: MutableState<String?>,
    configState: MutableState<Story?>,
    listState: MutableState<List<Story>>,
) {
    var current: Story = initial
    while (!current.isComplete()) {
        var produced: Story? = null
        // Holds the latest FetchException message across the repeat lambda's iterations.
        val lastError = Ref.ObjectRef<String?>()
        // Up to three attempts, waiting after each failure.
        repeat(3) {
            // Once a part is produced, the remaining iterations return at once without calling the
            // writer again.
            if (produced != null) return@repeat

            try {
                val nextStory = StoryWriter.writePart(
                    client,
                    current
                )
                produced = nextStory
            } catch (error: FetchException) {
                lastError.element = error.message
                delay(2500L)
            }
        }

        val afterAttempts: Story
        if (produced == null) {
            val failed = current
            var doneCount = failed.chaptersDone
            // For example, chaptersDone 0 gives chapters 1, while chaptersDone 4 gives chapters 4.
            if (doneCount < 1) {
                doneCount = 1
            }

            afterAttempts = failed.copy(chapters = doneCount)
            statusState.value = lastError.element
        } else {
            afterAttempts = produced
        }

        val saved = afterAttempts
        // Persist the updated story.
        saveStory(context, saved)
        // The open story state changes only when it shows the same story id.
        if (configState.value?.id == saved.id) {
            configState.value = saved
        }
        current = saved
    }

    val finished = loadStories(context)
    listState.value = finished
}
