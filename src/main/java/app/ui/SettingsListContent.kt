/*
 * Fills a TvLazyListScope with the settings rows in a fixed order, each built from one passed
 * state and a numeric selector. The rows that appear are chosen each time invoke runs, from
 * state.admin, the profile flag, and the current values of liveTvEnabled, searchText, modelState
 * and brightness. The casts expect those states to hold Boolean, String, Boolean and Number. The
 * list ends with either the device-filtered profile sections or the passed items, each shown as a
 * toggle row.
 */
package app.ui

import androidx.compose.runtime.MutableState
import android.content.Context
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.compose.ui.Modifier

// Rows of the settings TvLazyColumn; which rows show depends on the profile and the live TV switch.
class SettingsListContent(
    val state: Profile,
    val profile: Boolean,
    val context: Context,
    val items: List<Any>,
    val headerContent: SettingKey,
    val onAction: Modifier,
    val audioLanguageState: MutableState<Any?>,
    val subtitleState: MutableState<Any?>,
    val skipIntroState: MutableState<Any?>,
    val recordingsState: MutableState<Any?>,
    val liveTvEnabled: MutableState<Any?>,
    val nextEpisodeState: MutableState<Any?>,
    val sortState: StateHolder,
    val ttsState: MutableState<Any?>,
    val modelState: MutableState<Any?>,
    val searchText: MutableState<Any?>,
    val speedState: MutableState<Any?>,
    val watchedState: MutableState<Any?>,
    val subtitleLangState: MutableState<Any?>,
    val brightness: MutableState<Any?>,
    val timeoutState: MutableState<Any?>,
    val bedtimeState: MutableState<Any?>,
    val bedtimeEndState: MutableState<Any?>,
    val recordingsList: StateHolder
) : (TvLazyListScope) -> Unit {
    override fun invoke(q: TvLazyListScope) {
        q.item { SectionHeaders(headerContent, 1) }
        q.item { ProfileSettingsItems(onAction, audioLanguageState, 8) }
        q.item { ProfileSettingsItems(onAction, subtitleState, 9) }
        q.item { ProfileSettingsItems(onAction, skipIntroState, 10) }
        q.item { ProfileSettingsItems(onAction, recordingsState, 11) }
        // The next-episode row shows when live TV is on, or for admins regardless of live TV.
        if ((liveTvEnabled.value as Boolean) || state.admin) {
            q.item { ProfileSettingsItems(onAction, nextEpisodeState, 12) }
        }
        if (state.admin) {
            // Admins get one fixed CacheKeys row in place of the whole network and model block.
            q.item(content = CacheKeys.secondaryKey)
        } else {
            q.item { NetworkDialogs(onAction, liveTvEnabled, sortState, ttsState, modelState) }
            if (liveTvEnabled.value as Boolean) {
                q.item { ProfileSettingsItems(onAction, modelState, 13) }
                q.item { SettingsContent3(onAction, modelState, searchText, speedState, 9) }
                val searchValue = searchText.value as String
                // The searchText row appears only when that text is non-empty and modelState is
                // false.
                if (searchValue.length > 0 && !(modelState.value as Boolean)) {
                    q.item { ProfileSettingsItems(onAction, searchText, 1) }
                }
            }
        }
        q.item { ProfileSettingsItems(onAction, watchedState, 2) }
        q.item { ProfileSettingsItems(onAction, subtitleLangState, 3) }
        if (!(liveTvEnabled.value as Boolean)) {
            q.item { ProfileSettingsItems(onAction, brightness, 4) }
        }
        // This row needs live TV off and brightness below 99. For example, 98 shows it and 99
        // hides it.
        if (!(liveTvEnabled.value as Boolean) && (brightness.value as Number).toInt() < 99) {
            q.item(content = CacheKeys.tertiaryKey)
        }
        if (!(liveTvEnabled.value as Boolean)) {
            q.item { ProfileSettingsItems(onAction, timeoutState, 5) }
        }
        // The two bedtime rows are left out when the profile flag is set.
        if (!profile) {
            q.item { ProfileSettingsItems(onAction, bedtimeState, 6) }
            q.item { ProfileSettingsItems(onAction, bedtimeEndState, 7) }
        }
        if (profile) {
            q.item { SectionHeaders(headerContent, 0) }
            // Sections are filtered for this device first, so the item count and the key mapper
            // both use the same filtered list.
            val tvInputTabs = TvInputScreens.filterTabsForTv(context, ProfileScreens.allSections)
            q.items(tvInputTabs.size, null, ListItemMapper(24, tvInputTabs), ToggleRowContent(tvInputTabs, recordingsList, onAction, 0))
        } else {
            // Without the profile flag, a header row goes first and then one toggle row for each
            // passed item, keyed through mapper 25.
            q.item(content = ItemContentLambda(2, headerContent, liveTvEnabled))
            q.items(items.size, null, ListItemMapper(25, items), ToggleRowContent(items, sortState, onAction, 1))
        }
    }
}
