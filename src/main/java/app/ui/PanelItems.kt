package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.list.TvLazyListScope
import app.ui.GuideParser2.withFocusGroup
import java.text.DateFormat
import java.util.Date

/**
 * The rows of the online backup panel (RestoreLocationPage variant 2), over [prefs]' backup
 * settings. [status] holds the backup settings as last read (CloudConfig), [running] the backup
 * step now running (onOptionSelected's step name, null when none) and [outcome] the last step's
 * outcome (a transfer code or a message; null when it worked). The back-up and transfer-code rows
 * hand their step ("up", "share") to [runStep]; the restore rows open their dialogs by setting
 * [restoreOpen] (this TV's own backup) or [transferOpen] (from another TV) true; Close runs
 * [close]. The rows read the states as they compose, so they follow each step.
 */
class PanelItems(
    private val prefs: Preferences,
    private val close: () -> Unit,
    private val runStep: (Any?) -> Unit,
    private val status: MutableState<*>,
    private val running: MutableState<*>,
    private val transferOpen: MutableState<*>,
    private val restoreOpen: MutableState<*>,
    private val outcome: MutableState<*>,
) : (TvLazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: TvLazyListScope) {
        with(scope) {
            item { GuideParser2.sectionHeader("Online backup") }
            item {
                val cloud = status.value as CloudConfig
                GuideParser2.showText(
                    if (cloud.lastTime <= 0L) "No backup yet."
                    else "Last backup " + DateFormat.getDateTimeInstance().format(Date(cloud.lastTime)) +
                        (if (cloud.lastOk) ": done." else ": failed. " + cloud.lastMessage)
                )
            }
            item {
                // The first row takes the focus when the panel opens.
                GuideParser2.optionCard(
                    "Automatic backup",
                    GuideParser2.onOffLabel((status.value as CloudConfig).auto),
                    Modifier.fillMaxWidth().withFocusGroup(),
                    onClick = LightsActionHandler(prefs, status as MutableState<Any?>, 0),
                )
            }
            // While a step runs, the rows that start another one are off.
            item {
                GuideParser2.optionCard(
                    "Back up now",
                    if (running.value == "up") "Backing up..." else "Settings, profiles, favourites and the rest",
                    Modifier.fillMaxWidth(),
                    enabled = running.value == null,
                ) { runStep("up") }
            }
            item {
                GuideParser2.optionCard(
                    "Make a transfer code",
                    if (running.value == "share") "Making a code..." else "To put this setup on another TV",
                    Modifier.fillMaxWidth(),
                    enabled = running.value == null,
                ) { runStep("share") }
            }
            item {
                GuideParser2.optionCard(
                    "Restore this TV's backup",
                    if (running.value == "down") "Restoring..." else "Puts the last backup back",
                    Modifier.fillMaxWidth(),
                    enabled = running.value == null,
                ) { (restoreOpen as MutableState<Any?>).value = true }
            }
            item {
                GuideParser2.optionCard(
                    "Restore from another TV",
                    "With the transfer code made on that TV",
                    Modifier.fillMaxWidth(),
                    enabled = running.value == null,
                ) { (transferOpen as MutableState<Any?>).value = true }
            }
            item {
                // Null means the last step worked; a String is a transfer code or why it didn't.
                val text = outcome.value
                if (text is String) GuideParser2.showText(text)
            }
            item { GuideParser2.optionCard("Close", null, Modifier.fillMaxWidth(), onClick = close) }
        }
    }
}
