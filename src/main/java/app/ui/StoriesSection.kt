package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The Stories tab's actions on a chosen story. */
object StoriesSection {

    /**
     * Opens [story] for reading: any open dialog is closed and an earlier error cleared. A story
     * with pages is put in [reading] at once. One the storyteller has not finished gets its next
     * part written with [ai] on [scope] while [loading] is true; the longer story is saved and, if
     * it is still the one being read (or nothing was, for a story with no pages yet), shown. A
     * failed part leaves its message in [error]. [onSaved] runs once the longer story is saved.
     */
    fun open(
        reading: MutableState<Story?>,
        ai: AiConfig,
        scope: CoroutineScope,
        dialog: MutableState<Dialog?>,
        context: Context,
        loading: MutableState<Boolean>,
        error: MutableState<String?>,
        story: Story,
        onSaved: () -> Unit = {},
    ) {
        dialog.value = null
        error.value = null
        if (story.pages.isNotEmpty()) reading.value = story
        if (story.isComplete()) return
        // A second open while a part is being written starts no second writer.
        if (loading.value) return
        loading.value = true
        scope.launch {
            try {
                val longer = StoryWriter.writePart(ai, story)
                saveStory(context, longer)
                onSaved()
                val shown = reading.value
                if (shown == null || shown.id == longer.id) reading.value = longer
            } catch (e: FetchException) {
                error.value = e.message
            } finally {
                loading.value = false
            }
        }
    }
}
