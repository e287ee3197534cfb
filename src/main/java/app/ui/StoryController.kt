package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** What opens a picked story with (RecordingScreenAction mode 1): the AI settings [ai] and the [error] a failed part leaves. */
class StoryController(val ai: AiConfig, val error: MutableState<String?>)

/**
 * Opens a picked [story] (RecordingScreenAction mode 1) as StoriesSection.open does; once a longer
 * story is saved, [stories] gets the stored list again.
 */
@Suppress("UNCHECKED_CAST")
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
    StoriesSection.open(
        reading as MutableState<Story?>, controller.ai, scope, dialog as MutableState<Dialog?>, context,
        loading as MutableState<Boolean>, controller.error, story,
    ) { stories.value = loadStories(context) }
}
