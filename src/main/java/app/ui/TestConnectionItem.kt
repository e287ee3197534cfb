package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.Modifier

/** Settings list item with the button that tests the connection and saves. Its label changes
 *  while a test is running. */
class TestConnectionItem(
    private val repository: CoroutineScope,
    private val prefs: Preferences,
    private val config: CameraConfig,
    private val onDone: (String) -> Unit,
    private val testingState: MutableState<Boolean>,
    private val hostState: MutableState<String?>,
    private val addressState: MutableState<String?>,
    private val statusState: MutableState<String?>,
    private val portState: MutableState<List<Int>?>,
    private val nameState: MutableState<String?>,
    private val keyState: MutableState<String>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // When the change bits say nothing changed and the composer allows skipping, the item
        // keeps its previous output.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Reading testingState here recomposes the item when a test starts or ends, which
            // switches the label.
            composer.call { GuideParser2.optionCard(
                if (testingState.value) "Testing the connection..." else "Test the connection and save",
                null,
                Modifier.fillMaxWidth(1f),
                onClick = CameraSetupAction(repository, prefs, config, onDone, testingState, hostState, addressState, statusState, portState, nameState, keyState)::invoke,
            ) }
        }
    }
}
