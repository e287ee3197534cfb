package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Opens the chosen [Story] through StoriesSection's open. */
class OpenStoryAction(
    private val scope: CoroutineScope,
    private val aiConfig: AiConfig,
    private val context: Context,
    private val pendingStory: MutableState<Story?>,
    private val dialogState: MutableState<Dialog?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    /** Runs once a longer story is saved (the shelf reads the stored stories again). */
    private val onSaved: () -> Unit = {}
) : (Story) -> Unit {
    /**
     * Only story varies per call; the captured state is passed through unchanged, in open's
     * parameter order.
     */
    override fun invoke(story: Story) {
        StoriesSection.open(pendingStory, aiConfig, scope, dialogState, context, loadingState, errorState, story, onSaved)
    }
}
