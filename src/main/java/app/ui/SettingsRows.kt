package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import app.ui.GuideParser2.onOffLabel
import app.ui.GuideParser2.optionCard

/*
 * Settings rows that SpeedTestScreenContent builds and no file of the tree held. Each row that
 * opens something sets its state to true (SettingAction kind 10); the screen that holds the state
 * shows the dialog, as it does for the SettingsListItems rows.
 */

/** The hint under the picture rows: how many pictures this TV holds (the count PictureItem shows). */
fun HintContent(pictureCount: Int): @Composable TvLazyListItemScope.() -> Unit = {
    GuideParser2.showText(if (pictureCount == 0) "No pictures on this TV yet." else "$pictureCount pictures on this TV.")
}

/**
 * A settings row that shows one value of [settings] and opens its editor through [state]:
 * 2 = the web page port, 3 = the Continue Watching sync code, 4 = the own news feed address,
 * 5 = the story voice.
 */
fun SettingsItemContent2(settings: LauncherSettings, state: MutableState<Any?>, kind: Int): @Composable TvLazyListItemScope.() -> Unit = {
    when (kind) {
        2 -> optionCard("Web page port", "${settings.webPort}", onClick = SettingAction(state, 10))
        3 -> optionCard("Sync code", settings.syncCode.ifBlank { "Not set" }, onClick = SettingAction(state, 10))
        4 -> optionCard("News feed address", settings.newsFeed.ifBlank { "Not set" }, onClick = SettingAction(state, 10))
        else -> optionCard("Story voice", settings.ttsVoice.ifBlank { "Default" }, onClick = SettingAction(state, 10))
    }
}

/**
 * The AI key row: the chosen provider and whether a key is saved. OK sets [dialogState] true; the host
 * (HomeScreen2.SettingsTab) shows the key dialog (SettingsContent kind 0), which saves through [onSave] too.
 */
fun ApiKeyRowContent(settings: LauncherSettings, hasKey: Boolean, onSave: (Any?) -> Unit, dialogState: MutableState<Any?>): @Composable TvLazyListItemScope.() -> Unit = {
    val provider = ChatProvider.fromId(settings.aiProvider)
    optionCard("${provider.name} API key", if (hasKey) "Saved" else "Not set", onClick = SettingAction(dialogState, 10))
}

/** Fixed rows with no state of their own. */
object StaticItemContent {
    /** The line under the "This TV" header. */
    val settingsIntro: @Composable TvLazyListItemScope.() -> Unit = {
        GuideParser2.showText("Settings for this TV.")
    }
}

/**
 * An on/off row: [on] is shown as On/Off and [onToggle] flips it. Kind 0 (under "Login") is the
 * sign-in alerts (LauncherSettings.signInAlerts), 1 (under "Security") two-step sign-in (twoFactor).
 */
fun ToggleRow(on: Boolean, onToggle: () -> Unit, kind: Int): @Composable TvLazyListItemScope.() -> Unit = {
    optionCard(if (kind == 0) "Sign-in alerts" else "Two-step sign-in", onOffLabel(on), onClick = onToggle)
}
