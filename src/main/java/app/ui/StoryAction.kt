package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File

/**
 * The story dialog's buttons: kind 0 puts [story] on or off the ⭐ shelf, kind 1 deletes it. Both
 * reload the stored stories into [stories] and close the dialog.
 */
class StoryAction(
    private val context: Context,
    private val story: Story,
    private val stories: MutableState<*>,
    private val dialog: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> saveStory(context, story.copy(favourite = !story.favourite))
            // saveStory keeps each story in stories/<id>.json.
            else -> File(File(context.filesDir, "stories"), story.id + ".json").delete()
        }
        (stories as MutableState<Any?>).value = loadStories(context)
        // DismissAction's default closes this dialog the same way.
        (dialog as MutableState<Any?>).value = false
    }
}
