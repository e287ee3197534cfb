package app.ui

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import app.ui.GuideParser2.optionCard
import app.ui.GuideParser2.onOffLabel

// One row of the settings list; [kind] picks which setting the row shows.
fun SettingsItemContent(
    settings: AppSettings,
    onChange: (AppSettings) -> Unit,
    kind: Int
): @Composable TvLazyListItemScope.() -> Unit = {
    when (kind) {
        // The action codes passed to SettingAction do not follow the kind numbers; for example,
        // kind 15 uses 9 and kind 20 uses 18.
        0 -> optionCard("Get the next episode ready", onOffLabel(settings.nextEpisodeReady), onClick = SettingAction(onChange, settings, 2))
        1 -> optionCard("Show watched marks", onOffLabel(settings.showWatched), onClick = SettingAction(onChange, settings, 3))
        2 -> optionCard("Sound language", languageLabel(settings.audioLanguage), onClick = SettingAction(onChange, settings, 4))
        3 -> optionCard(
            "Subtitle language",
            if (settings.subtitleLanguage.length == 0) "Off unless the film says" else languageLabel(settings.subtitleLanguage),
            onClick = SettingAction(onChange, settings, 5)
        )
        4 -> optionCard("Skip intro jumps", "${settings.skipIntroSeconds} seconds the first time", onClick = SettingAction(onChange, settings, 6))
        5 -> {
            val days = settings.deleteRecordingsAfterDays
            // Zero days means recordings are never deleted.
            optionCard("Delete old recordings", if (days == 0) "Never" else "After $days days", onClick = SettingAction(onChange, settings, 7))
        }
        6 -> SettingsSection(settings, onChange)
        7 -> optionCard("Channels and categories", selectionSummary(settings.channelFilters), onClick = SettingAction(onChange, settings, 8))
        8 -> optionCard("TV guide", selectionSummary(settings.guideFilters), onClick = SettingAction(onChange, settings, 10))
        9 -> {
            val provider = AiProvider.fromId(settings.aiProvider)
            val style = rememberItemStyle()
            optionCard("Which AI", provider.label, style, onClick = SettingAction(settings, onChange, 11))
        }
        10 -> {
            val provider = AiProvider.fromId(settings.aiProvider)
            val model = settings.aiModel
            // A blank model means the provider's default one
            val modelId = if (model.isBlank()) provider.defaultModel else model
            // Shows the display name from AiModels.all, or the raw id when none matches.
            val modelLabel = AiModels.all.firstOrNull { it.first == modelId }?.second ?: modelId
            optionCard("Model", modelLabel, onClick = ClickAction(provider, onChange, settings, modelId, 17))
        }
        11 -> optionCard("Read answers aloud", onOffLabel(settings.readAloud), onClick = SettingAction(onChange, settings, 12))
        12 -> {
            val speed = settings.storySpeed
            optionCard(
                "Story reading speed",
                when (speed) {
                    0.75f -> "Slow"
                    0.9f -> "Gentle"
                    1.0f -> "Normal"
                    else -> "Brisk"
                },
                onClick = SettingAction(onChange, settings, 13)
            )
        }
        13 -> optionCard("Animate story pictures", onOffLabel(settings.animateStoryPictures), onClick = SettingAction(onChange, settings, 14))
        14 -> optionCard("Lock Ask behind the PIN", onOffLabel(settings.lockAsk), onClick = SettingAction(onChange, settings, 15))
        15 -> optionCard("Bedtime mode", onOffLabel(settings.bedtimeMode), onClick = SettingAction(onChange, settings, 9))
        16 -> SettingsPanel(settings, onChange)
        17 -> optionCard(
            "Sign out after 5 minutes of no use",
            onOffLabel(settings.autoSignOut),
            rememberItemStyle(),
            onClick = SettingAction(onChange, settings, 17)
        )
        18 -> optionCard("Bedtime starts", timeLabel(settings.bedtimeStart), onClick = SettingAction(onChange, settings, 16))
        19 -> SettingsCard(settings, onChange)
        20 -> optionCard("Bedtime ends", timeLabel(settings.bedtimeEnd), onClick = SettingAction(onChange, settings, 18))
        else -> {
            // A region missing from radioRegions shows "Everywhere".
            val region = AppSettings.radioRegions.firstOrNull { it.first == settings.radioRegion }?.second ?: "Everywhere"
            optionCard("Radio stations from", region, onClick = SettingAction(onChange, settings, 19))
        }
    }
}
