package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.Modifier

/** Settings list item with the button that tests the connection and saves. Its label changes
 *  while a test is running.
 *
 *  The camera form's last button (GuideListContent): CameraSetupAction mode 0 tests [config] with
 *  the form's fields and saves it. In the order given: [testingState] the running flag,
 *  [hostState] the status line, then the name, address, user name, password and video address
 *  fields. When it worked, [onDone] is called with ServerClient's CameraSetupStatus (not a
 *  String), so the caller's callback must not read it as one. */
@Suppress("UNCHECKED_CAST")
class TestConnectionItem(
    private val repository: CoroutineScope,
    private val prefs: Preferences,
    private val config: CameraConfig2,
    private val onDone: (String) -> Unit,
    private val testingState: MutableState<*>,
    private val hostState: MutableState<*>,
    private val addressState: MutableState<*>,
    private val statusState: MutableState<*>,
    private val portState: MutableState<*>,
    private val nameState: MutableState<*>,
    private val keyState: MutableState<*>,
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
                if (testingState.value == true) "Testing the connection..." else "Test the connection and save",
                null,
                Modifier.fillMaxWidth(1f),
                onClick = CameraSetupAction(0, prefs, repository, config, onDone, testingState as MutableState<Boolean>, hostState as MutableState<String?>, addressState as MutableState<String>, statusState as MutableState<String>, portState as MutableState<String>, nameState as MutableState<String>, keyState as MutableState<String>)::invoke,
            ) }
        }
    }
}
