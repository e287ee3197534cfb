/*
 * Maps a row index to the composable content for one settings row. Most indices build an
 * optionCard from a title, a value label worked out from the given LauncherSettings, and a
 * SettingsAction made from onChange, that same settings value and an action number. The action
 * number is its own code and does not follow the row index: row 15 passes 9, and row 18 passes 16.
 * Rows 6, 16 and 19 hand the whole row to other composables. Any index outside 0 to 20 falls
 * through to the radio-country row.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.onOffLabel
import app.ui.GuideParser2.withFocusGroup
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// One row of the settings list; [kind] picks which setting the row shows.
fun SettingsItemContent(
    settings: LauncherSettings,
    onChange: (LauncherSettings) -> Unit,
    kind: Int
): @Composable TvLazyListItemScope.() -> Unit = {
    when (kind) {
        0 -> optionCard("Get the next episode ready", onOffLabel(settings.prefetchNext), onClick = SettingsAction(onChange, settings, 2))
        1 -> optionCard("Show watched marks", onOffLabel(settings.showWatchedMarks), onClick = SettingsAction(onChange, settings, 3))
        2 -> optionCard("Sound language", GuideParser2.displayLanguageName(settings.audioLanguage), onClick = SettingsAction(onChange, settings, 4))
        // An empty subtitle language shows the fallback text instead of a language name.
        3 -> optionCard(
            "Subtitle language",
            if (settings.subtitleLanguage.length == 0) "Off unless the film says" else GuideParser2.displayLanguageName(settings.subtitleLanguage),
            onClick = SettingsAction(onChange, settings, 5)
        )
        4 -> optionCard("Skip intro jumps", "${settings.introSeconds} seconds the first time", onClick = SettingsAction(onChange, settings, 6))
        5 -> {
            val days = settings.recordKeepDays
            // Zero days reads "Never", and any other count reads, for example with 30, "After 30
            // days".
            optionCard("Delete old recordings", if (days == 0) "Never" else "After $days days", onClick = SettingsAction(onChange, settings, 7))
        }
        6 -> CameraSaver.RecordSettingsScreen(settings, onChange)
        // Both refresh rows go through selectionSummary, so 0 hours reads "Never" and 6 reads
        // "Every 6 hours".
        7 -> optionCard("Channels and categories", selectionSummary(settings.iptvCatalogRefreshHours), onClick = SettingsAction(onChange, settings, 8))
        8 -> optionCard("TV guide", selectionSummary(settings.iptvGuideRefreshHours), onClick = SettingsAction(onChange, settings, 10))
        9 -> {
            val provider = ChatProvider.fromId(settings.aiProvider)
            // The same fixed 620 dp width and focus-group modifier is used again on row 17.
            val style = Modifier.width(620.dp).withFocusGroup()
            optionCard("Which AI", provider.name, style, onClick = SettingsAction(onChange, settings, 11))
        }
        10 -> {
            val provider = ChatProvider.fromId(settings.aiProvider)
            val model = settings.aiModel
            // A blank model means the provider's default one
            val modelId = if (model.isBlank()) provider.defaultModel else model
            // Each AiModels entry is treated as a Pair of id and display name. If no entry
            // matches, the raw id is shown. For example, a blank model resolves to the provider's
            // default and shows that default's display name.
            val modelLabel = AiModels.models.firstOrNull { (it as Pair<*, *>).first == modelId }?.let { (it as Pair<*, *>).second as String } ?: modelId
            // The click handler gets the resolved modelId, not the stored value that may be blank,
            // and is cast to a plain click callback.
            optionCard("Model", modelLabel, onClick = ActionLambda8(provider, onChange, settings, modelId, 17) as () -> Unit)
        }
        11 -> optionCard("Read answers aloud", onOffLabel(settings.aiSpeak), onClick = SettingsAction(onChange, settings, 12))
        12 -> {
            val speed = settings.ttsSpeed
            optionCard(
                "Story reading speed",
                when (speed) {
                    // Only exact float matches for 0.75, 0.9 and 1.0 get their own names. Any
                    // other speed, for example 1.25 or 0.5, reads "Brisk".
                    0.75f -> "Slow"
                    0.9f -> "Gentle"
                    1.0f -> "Normal"
                    else -> "Brisk"
                },
                onClick = SettingsAction(onChange, settings, 13)
            )
        }
        13 -> optionCard("Animate story pictures", onOffLabel(settings.storyAnimation), onClick = SettingsAction(onChange, settings, 14))
        14 -> optionCard("Lock Ask behind the PIN", onOffLabel(settings.aiRequirePin), onClick = SettingsAction(onChange, settings, 15))
        15 -> optionCard("Bedtime mode", onOffLabel(settings.bedtimeEnabled), onClick = SettingsAction(onChange, settings, 9))
        16 -> PopupSettings(settings, onChange)
        17 -> optionCard(
            "Sign out after 5 minutes of no use",
            onOffLabel(settings.autoLogout),
            Modifier.width(620.dp).withFocusGroup(),
            onClick = SettingsAction(onChange, settings, 17)
        )
        // The start and end rows both format a minute count through the same helper.
        18 -> optionCard("Bedtime starts", H264Parser.formatMinutes(settings.bedtimeStartMinutes), onClick = SettingsAction(onChange, settings, 16))
        19 -> UpdateScreen(settings, onChange)
        20 -> optionCard("Bedtime ends", H264Parser.formatMinutes(settings.bedtimeEndMinutes), onClick = SettingsAction(onChange, settings, 18))
        else -> {
            // Looks up the label paired with radioCountry in countryOptions. When nothing matches,
            // the row reads "Everywhere".
            val region = LauncherSettings.countryOptions.firstOrNull { it.first == settings.radioCountry }?.second ?: "Everywhere"
            optionCard("Radio stations from", region, onClick = SettingsAction(onChange, settings, 19))
        }
    }
}

/** The refresh interval shown on the refresh-schedule rows; 0 hours means no automatic refresh. */
private fun selectionSummary(hours: Int): String = if (hours == 0) "Never" else "Every $hours hours"
