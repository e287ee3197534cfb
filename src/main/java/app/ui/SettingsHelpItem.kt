/*
 * Builds the rows of a lazy settings help list, one row per instance, each picked by a fixed
 * index. Every instance stores its index, and invoke maps that index through a single when to one
 * composable call: a section header, a text hint, a clear button, or a whole embedded section from
 * another object. Before choosing a branch, invoke checks the changed flags and lets the composer
 * skip the row. The companion object holds thirty ready instances for indices 0 to 29, so a list
 * can pass the same objects on every composition instead of creating new lambdas.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

/**
 * Each companion instance passes arity 3, which matches invoke's three parameters (scope,
 * composer, changed); index alone decides what the row shows.
 */
class SettingsHelpItem(arity: Int, @JvmField val index: Int) : Lambda<Unit>(arity), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed and the composer may skip: jump past this item's group
        if ((changed and 0x51) == 16 && composer.skipping) {
            // The mask keeps bits 0x01, 0x10 and 0x40, and only the value 16 passes: changed =
            // 0x12 gives 0x12 and 0x51 = 0x10, so the row may skip, while changed = 0x11 gives
            // 0x11 and the row is drawn.
            composer.skipToGroupEnd()
            // Returning here is needed, because falling through to the when would emit the row's
            // content again after the group was already skipped.
            return
        }
        // Any index not matched from 0 to 28, including negative ones, reaches the else branch, so
        // it shows the admin PIN text.
        when (index) {
            0 -> composer.call { GuideParser2.showText("Choose which categories to show on the web page, under Live TV (IPTV).") }
            1 -> composer.call { GuideParser2.sectionHeader("Live TV screen") }
            2 -> composer.call { GuideParser2.showText("A small silent live picture of the highlighted channel, top left. It can slow the TV down a little.") }
            3 -> composer.call { GuideParser2.sectionHeader("Playback") }
            4 -> composer.call { GuideParser2.showText("Bigger buffers ride out a slow connection but use more memory and take longer to start. Applies the next time something starts playing.") }
            5 -> composer.call { GuideParser2.showText("Saves the next episode to the TV while you watch, so it starts at once. Needs about 3 GB free.") }
            6 -> composer.call { GuideParser2.sectionHeader("Bedtime") }
            7 -> composer.call { GuideParser2.showText("While watching a film or episode, press OK, move to the speech bubble and press OK to change the sound or subtitles for that one.") }
            8 -> composer.call { GuideParser2.sectionHeader("Continue watching") }
            9 -> composer.call { GuideParser2.showText("Use the same code on each TV in the house, and Continue Watching follows each person from TV to TV. Profiles are matched by name.") }
            // Index 10 places an interactive button in the list, not text, so this row is the only
            // one here that the user acts on directly.
            10 -> composer.call { GuideParser2.ClearButton() }
            11 -> composer.call { GuideParser2.sectionHeader("Recordings") }
            12 -> composer.call { GuideParser2.sectionHeader("Scheduled recordings") }
            // Indices 13 and 15 embed whole list screens from CameraSaver, so these rows can be
            // far taller than a header or hint.
            13 -> composer.call { CameraSaver.ScheduledListScreen() }
            14 -> composer.call { GuideParser2.sectionHeader("Recordings and downloads") }
            15 -> composer.call { CameraSaver.RecordingsListScreen() }
            16 -> composer.call { GuideParser2.sectionHeader("Refresh schedule") }
            17 -> composer.call { GuideParser2.showText("At bedtime, anyone who is not an admin can only open Home, Learn and Stories, and their apps are hidden. Admins are not limited.") }
            18 -> composer.call { GuideParser2.sectionHeader("Refresh now") }
            19 -> composer.call { GuideParser2.sectionHeader("Free TV") }
            20 -> composer.call { H264Parser.FreeTvSection() }
            21 -> composer.call { GuideParser2.sectionHeader("Ask AI") }
            22 -> composer.call { GuideParser2.sectionHeader("Tapo lights") }
            23 -> composer.call { LightsScreen() }
            24 -> composer.call { GuideParser2.sectionHeader("Home Assistant") }
            25 -> composer.call { Accounts.HomeAssistantSection() }
            26 -> composer.call { GuideParser2.sectionHeader("Family profiles") }
            27 -> composer.call { GuideParser2.showText("Each person gets their own circle when the launcher opens. Adults need the PIN. A kid profile only has the tabs and apps you choose, and can be limited to set hours.") }
            28 -> composer.call { GuideParser2.sectionHeader("Radio") }
            else -> composer.call { GuideParser2.showText("The main admin uses the launcher PIN (This TV, Set a PIN). Other adults can have their own PIN and be restricted.") }
        }
    }

    companion object {
        /**
         * These instances are built once, when the class loads; each name must stay in step with
         * its index in the when, because changing a number here changes which branch that row
         * draws.
         */
        @JvmField val iptvCategoriesHint = SettingsHelpItem(3, 0)
        @JvmField val liveTvScreenHeader = SettingsHelpItem(3, 1)
        @JvmField val channelPreviewHint = SettingsHelpItem(3, 2)
        @JvmField val playbackHeader = SettingsHelpItem(3, 3)
        @JvmField val bufferHint = SettingsHelpItem(3, 4)
        @JvmField val nextEpisodeDownloadHint = SettingsHelpItem(3, 5)
        @JvmField val bedtimeHeader = SettingsHelpItem(3, 6)
        @JvmField val soundAndSubtitlesHint = SettingsHelpItem(3, 7)
        @JvmField val continueWatchingHeader = SettingsHelpItem(3, 8)
        @JvmField val syncCodeHint = SettingsHelpItem(3, 9)
        @JvmField val continueWatchingClearButton = SettingsHelpItem(3, 10)
        @JvmField val recordingsHeader = SettingsHelpItem(3, 11)
        @JvmField val scheduledRecordingsHeader = SettingsHelpItem(3, 12)
        @JvmField val scheduledList = SettingsHelpItem(3, 13)
        @JvmField val recordingsAndDownloadsHeader = SettingsHelpItem(3, 14)
        @JvmField val recordingsList = SettingsHelpItem(3, 15)
        @JvmField val refreshScheduleHeader = SettingsHelpItem(3, 16)
        @JvmField val bedtimeHint = SettingsHelpItem(3, 17)
        @JvmField val refreshNowHeader = SettingsHelpItem(3, 18)
        @JvmField val freeTvHeader = SettingsHelpItem(3, 19)
        @JvmField val freeTvSection = SettingsHelpItem(3, 20)
        @JvmField val askAiHeader = SettingsHelpItem(3, 21)
        @JvmField val tapoLightsHeader = SettingsHelpItem(3, 22)
        @JvmField val lightsSection = SettingsHelpItem(3, 23)
        @JvmField val homeAssistantHeader = SettingsHelpItem(3, 24)
        @JvmField val homeAssistantSection = SettingsHelpItem(3, 25)
        @JvmField val familyProfilesHeader = SettingsHelpItem(3, 26)
        @JvmField val familyProfilesHint = SettingsHelpItem(3, 27)
        @JvmField val radioHeader = SettingsHelpItem(3, 28)
        /**
         * Index 29 has no case of its own and is served by the else branch.
         */
        @JvmField val adminPinHint = SettingsHelpItem(3, 29)
    }
}
