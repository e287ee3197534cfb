package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.internal.Lambda
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every value any section might need, so one instance can build whichever section state
 * names. All fields are read-only. isTesting, isCompact and hasResults are copied Booleans, so the
 * rows built from them see the value at construction, and a change needs a new instance.
 *
 * SpeedTestScreenContent call form (for the Settings tab; one instance per SetupSection, handed to a
 * TvLazyColumn as its content: TvLazyColumn { SpeedTestScreenContent(...)(this) }):
 * SpeedTestScreenContent(
 *   state = section (SetupSection: HOME, PERMISSIONS, REMINDERS, ABOUT, TV, INTERNET, SPEEDTEST,
 *           SERVICES, PROFILES, BACKUP, SETTINGS, ABOUT2, WEATHER),
 *   viewModel = prefs.getSettings() (LauncherSettings now),
 *   items = prefs.getProfiles() (BACKUP: profile rows ProfileListContent item 1, SetupItemLambda 16
 *           "Add a profile"),
 *   showHint = show the power row (SETTINGS, SettingsRowContent2 3 = powerSettings),
 *   onSelect = { s -> save s as LauncherSettings } (the settings onChange every SettingsAction row calls),
 *   onStart = ItemContentLambda k3's "Weather location" prompt,
 *   ownerState = MutableState<Any?> opening the own news feed editor (SettingsItemContent2 k4, only
 *           when newsCountry == "OWN"),
 *   onShare = "Home buttons" card (SettingsListLambda 5),
 *   index = number of pictures on this TV (HintContent + PictureItem),
 *   loadingState = MutableState<Boolean> "Delete all pictures" second-press confirm,
 *   context,
 *   onClose = the picture picker (PictureItem) and FolderPickerDialog's onCopied,
 *   launcher = rememberCoroutineScope(),
 *   titleState = "Pair a phone" flag (SettingsListItems 23),
 *   detailState = phone app port dialog flag (SettingsItems k3 -> GuideParser2.phonePortSettings),
 *   ratingState = web page port editor flag (SettingsItemContent2 k2),
 *   onOpen = "Internet access (free hostname)" card (ItemContentLambda k4),
 *   flagState, downloadState, uploadState = g2's ScreenContent2 kind 6 (context, SecuritySettings,
 *           onChange, three states),
 *   isTesting = settings.signInAlerts, onTest = its toggle (ToggleRow k0, under "Login"),
 *   historyState = sync code editor flag (SettingsItemContent2 k3),
 *   onServerPick = (String) -> Unit of SceneListItem(1, ...) (g4),
 *   latencyState = story voice picker flag (SettingsItemContent2 k5),
 *   hasResults = an AI key is saved, onResultClick = (key: String) -> save it ("" removes),
 *   resultState = AI key dialog flag (ApiKeyRowContent -> SettingsContent(0, ...) in a Dialog),
 *   sortState, filterState = ProfileListContent/SetupItemLambda's adding flag and the profile being
 *           edited (MutableState<Boolean>, MutableState<Profile>),
 *   warningState = weekly report flag (SettingsListItems 24),
 *   errorState = note state of SettingsItems k4 (Clear launcher cache),
 *   onSave = "Info" card (SettingsListLambda 6),
 *   notesState = setup guide flag (SettingsListItems 25),
 *   onDismiss = "Android settings" card (SettingsListLambda 7),
 *   isCompact = settings.twoFactor, onToggle = its toggle (ToggleRow k1, under "Security"),
 *   onReset = "Revert launcher" card (SettingsListLambda 8),
 *   headerState = MutableState holding the List of controller names
 *           (RetroArchLauncher.getGamepadNames(); SettingsItems(connected, context) "Controllers"),
 *   footerState = problem report flag (SettingsListItems 26),
 *   statusState = note state of SettingsItems k6 (Clear launcher cache),
 *   linksState = licence texts flag (SettingsListItems 27))
 * Flag states are MutableState<Any?> the host sets false/null when its dialog closes; each
 * SettingAction k10 sets true.
 */
class SpeedTestScreenContent(
    val state: SetupSection,
    val viewModel: LauncherSettings,
    val items: List<Any?>,
    val showHint: Boolean,
    val onSelect: Function1<Any?, Unit>,
    val onStart: Function0<Unit>,
    val ownerState: MutableState<Any?>,
    val onShare: Function0<Unit>,
    val index: Int,
    val loadingState: MutableState<Any?>,
    val context: Context,
    val onClose: Function0<Unit>,
    val launcher: CoroutineScope,
    val titleState: MutableState<Any?>,
    val detailState: MutableState<Any?>,
    val ratingState: MutableState<Any?>,
    val onOpen: Function0<Unit>,
    val flagState: MutableState<Any?>,
    val downloadState: MutableState<Any?>,
    val uploadState: MutableState<Any?>,
    val isTesting: Boolean,
    val onTest: Function0<Unit>,
    val historyState: MutableState<Any?>,
    val onServerPick: Function1<Any?, Unit>,
    val latencyState: MutableState<Any?>,
    val hasResults: Boolean,
    val onResultClick: Function1<Any?, Unit>,
    val resultState: MutableState<Any?>,
    val sortState: MutableState<Any?>,
    val filterState: MutableState<Any?>,
    val warningState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val onSave: Function0<Unit>,
    val notesState: MutableState<Any?>,
    val onDismiss: Function0<Unit>,
    val isCompact: Boolean,
    val onToggle: Function0<Unit>,
    val onReset: Function0<Unit>,
    val headerState: MutableState<Any?>,
    val footerState: MutableState<Any?>,
    val statusState: MutableState<Any?>,
    val linksState: MutableState<Any?>
) : Lambda<Unit>(1), Function1<TvLazyListScope, Unit> {
    // Adds the list items of the selected section, one item per call.
    override fun invoke(scope: TvLazyListScope): Unit {
        // Each branch runs its calls top to bottom, so reordering the calls reorders what reaches
        // scope. A section with no branch adds nothing and leaves the list empty.
        when (state) {
            SetupSection.HOME -> {
                scope.item(content = SettingKeys.settingSlot1 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-147210356, true, SettingsListItems2(viewModel, onSelect, 10)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(888534571, true, ItemContentLambda(3, viewModel, onStart)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot2 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1334942871, true, SettingsListItems2(viewModel, onSelect, 19)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-299197944, true, SettingsListItems2(viewModel, onSelect, 28)) as @Composable TvLazyListItemScope.() -> Unit)
                // This is an exact, case-sensitive match. Any other value, including null, drops
                // this row, and every later row in the section moves up one place.
                if (viewModel.newsCountry == "OWN") {
                    scope.item(content = composableLambdaInstance(1871160296, true, SettingsItemContent2(viewModel, ownerState, 4)) as @Composable TvLazyListItemScope.() -> Unit)
                }
                scope.item(content = SettingKeys.settingSlot3 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot4 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1486930459, true, SettingsItemContent(viewModel, onSelect, 15)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-451185532, true, SettingsItemContent(viewModel, onSelect, 18)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1783564746, true, SettingsItemContent(viewModel, onSelect, 20)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot5 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot6 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(595832231, true, SettingsItemContent(viewModel, onSelect, 21)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot7 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1627645211, true, SettingsListItems2(onSelect, viewModel, 2)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-591900284, true, SettingsListItems2(viewModel, onSelect, 3)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(443844643, true, SettingsListItems2(viewModel, onSelect, 4)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1479589570, true, SettingsListItems2(viewModel, onSelect, 5)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1779632799, true, SettingsListItems2(viewModel, onSelect, 6)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot8 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot9 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1603408969, true, SettingsListLambda(5, onShare)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot10 as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.PERMISSIONS -> {
                scope.item(content = SettingKeys.settingSlot11 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1596183555, true, SettingsListItems2(viewModel, onSelect, 7)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(514645730, true, SettingsListItems2(viewModel, onSelect, 8)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-566892095, true, SettingsListItems2(viewModel, onSelect, 9)) as @Composable TvLazyListItemScope.() -> Unit)
                // HintContent and PictureItem both take the same index, so the two rows always
                // agree on it.
                scope.item(content = composableLambdaInstance(-1648429920, true, HintContent(index)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot12 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(483461726, true, PictureItem(index, loadingState as MutableState<Boolean>, context, onClose)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot13 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot14 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = { PictureSourceItem(viewModel, context, onSelect, 0)(this) })
                scope.item(content = { FolderPickerDialog(PhotoSource(viewModel.photoShareId, viewModel.photoFolder), context, launcher, onClose) { onSelect(viewModel.copy(photoShareId = it.shareId, photoFolder = it.path)) } })
                scope.item(content = SettingKeys.settingSlot15 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-517890945, true, SettingsListItems2(viewModel, onSelect, 11)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1599428770, true, SettingsListItems2(viewModel, onSelect, 12)) as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.REMINDERS -> {
                scope.item(content = SettingKeys.settingSlot16 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(64766532, true, SettingsListItems2(viewModel, onSelect, 13)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot17 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot18 as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.ABOUT -> {
                scope.item(content = SettingKeys.settingSlot19 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot20 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot21 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(665241155, true, SettingsListItems(titleState, 23)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot22 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1497834495, true, SettingsItems(context, detailState, 3)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot23 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot24 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot25 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1529018499, true, SettingsListItems2(viewModel, onSelect, 14)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot26 as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.TV -> {
                scope.item(content = SettingKeys.settingSlot27 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1296899782, true, SettingsListItems2(viewModel, onSelect, 15)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(215361957, true, SettingsItemContent2(viewModel, ratingState, 2)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-866175868, true, WebRemoteItem(viewModel, 0)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot28 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1265715778, true, SettingsListItems2(viewModel, onSelect, 16)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(184177953, true, ItemContentLambda(4, onOpen, context)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-897359872, true, SettingsListItems2(viewModel, onSelect, 17)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = { ScreenContent2(context, viewModel, onSelect, flagState, downloadState, uploadState)(this) })
                scope.item(content = { PictureSourceItem(viewModel, context, onSelect, 1)(this) })
                scope.item(content = composableLambdaInstance(1345900932, true, SettingsItems2(context, 3)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(264363107, true, ItemContentLambda(5, viewModel, context)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot29 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1898712543, true, SettingsListItems2(viewModel, onSelect, 18)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1314716928, true, SettingsListItems2(viewModel, onSelect, 20)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot30 as @Composable TvLazyListItemScope.() -> Unit)

                // This slot is optional, so the position of every later row in this section
                // depends on adbControl.
                if (viewModel.adbControl) {
                    scope.item(content = SettingKeys.settingSlot31 as @Composable TvLazyListItemScope.() -> Unit)
                }

                scope.item(content = composableLambdaInstance(-848358722, true, SettingsListItems2(viewModel, onSelect, 21)) as @Composable TvLazyListItemScope.() -> Unit)

                // This is the last row of the section, so toggling sharpPage changes only the tail
                // and shifts no other row.
                if (viewModel.sharpPage) {
                    scope.item(content = composableLambdaInstance(1980498379, true, WebRemoteItem(viewModel, 1)) as @Composable TvLazyListItemScope.() -> Unit)
                }
            }
            SetupSection.INTERNET -> {
                scope.item(content = SettingKeys.settingSlot32 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot33 as @Composable TvLazyListItemScope.() -> Unit)
                // isTesting is passed by value. The row shows the flag as it was when this object
                // was built.
                scope.item(content = composableLambdaInstance(-1316055066, true, ToggleRow(isTesting, onTest, 0)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot34 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot35 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-265701245, true, SettingsListItems2(viewModel, onSelect, 22)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot36 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot37 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(784652576, true, SettingsListItems2(viewModel, onSelect, 23)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-296885249, true, SettingsListItems2(viewModel, onSelect, 24)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-185516091, true, SettingsListItems2(viewModel, onSelect, 25)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot38 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1946375555, true, SettingsListItems2(viewModel, onSelect, 26)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(864837730, true, SettingsListItems2(viewModel, onSelect, 27)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-216700095, true, SettingsListItems2(viewModel, onSelect, 29)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1298237920, true, SettingsItemContent(viewModel, onSelect, 0)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot39 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(833653726, true, SettingsItemContent(viewModel, onSelect, 1)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-247884099, true, SettingsItemContent(viewModel, onSelect, 2)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1329421924, true, SettingsItemContent(viewModel, onSelect, 3)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot40 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-434988123, true, SettingsItemContent(viewModel, onSelect, 4)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot41 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1696903523, true, SettingsItemContent2(viewModel, historyState, 3)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot42 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot43 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot44 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1665719519, true, SettingsItemContent(viewModel, onSelect, 5)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot45 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot46 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot47 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(397077670, true, SettingsItemContent(viewModel, onSelect, 6)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot48 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot49 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1447431491, true, SettingsItemContent(viewModel, onSelect, 7)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(365893666, true, SettingsItemContent(viewModel, onSelect, 8)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot50 as @Composable TvLazyListItemScope.() -> Unit)
                // This is the only place onServerPick is used.
                scope.item(content = composableLambdaInstance(-1797181984, true, SceneListItem(1, onServerPick)) as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.SPEEDTEST -> {
                // This section adds two fixed slots only and reads none of the captured state.
                scope.item(content = SettingKeys.settingSlot51 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot52 as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.SERVICES -> {
                scope.item(content = SettingKeys.settingSlot53 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot54 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot55 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot56 as @Composable TvLazyListItemScope.() -> Unit)
                val listItemsResult = composableLambdaInstance(516552807, true, SettingsItemContent(viewModel, onSelect, 16))
                scope.item(content = listItemsResult as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.PROFILES -> {
                scope.item(content = SettingKeys.settingSlot57 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(997616009, true, SettingsItemContent(viewModel, onSelect, 9)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-83921816, true, SettingsItemContent(viewModel, onSelect, 10)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1165459641, true, SettingsItemContent(viewModel, onSelect, 11)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(2047969830, true, SettingsItemContent(viewModel, onSelect, 12)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(966432005, true, SettingsItemContent2(viewModel, latencyState, 5)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-115105820, true, SettingsItemContent(viewModel, onSelect, 13)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-1196643645, true, SettingsItemContent(viewModel, onSelect, 14)) as @Composable TvLazyListItemScope.() -> Unit)
                // This is the only row given hasResults and onResultClick. The Boolean is copied
                // like isTesting, so it reflects the value at construction.
                scope.item(content = composableLambdaInstance(2016785826, true, ApiKeyRowContent(viewModel, hasResults, onResultClick, resultState)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(935248001, true, WebRemoteItem(viewModel, 2)) as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.BACKUP -> {
                scope.item(content = SettingKeys.settingSlot58 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-2065218037, true, SettingsItemContent(viewModel, onSelect, 17)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot59 as @Composable TvLazyListItemScope.() -> Unit)

                // The count is items.size, read once here. An empty list adds no rows through this
                // call, yet the header, the slot above and the otherItems row still appear.
                val itemCount = items.size
                val itemsAccessor = ItemsAccessor(2, items)
                val listKey = ItemsAccessor(3, items)
                val listContent: @Composable TvLazyListItemScope.(Int) -> Unit = { index -> with(ProfileListContent(items as List<Any>, items as List<Any>, sortState, filterState, 1)) { Content(index) } }
                scope.items(itemCount, itemsAccessor as (Int) -> Any, listKey, listContent as @Composable TvLazyListItemScope.(Int) -> Unit)

                val otherItems = composableLambdaInstance(66673609, true, SetupItemLambda(items, sortState, filterState, 16))
                // This row is added even when items is empty, unlike the three rows below it.
                scope.item(content = otherItems as @Composable TvLazyListItemScope.() -> Unit)

                // The three rows below all use the same emptiness check, so they appear together
                // or not at all.
                if (items.isNotEmpty()) {
                    scope.item(content = composableLambdaInstance(558728039, true, SettingsListItems(warningState, 24)) as @Composable TvLazyListItemScope.() -> Unit)
                }

                if (items.isNotEmpty()) {
                    scope.item(content = composableLambdaInstance(-1381619440, true, SettingsItems(context, errorState, 4)) as @Composable TvLazyListItemScope.() -> Unit)
                }

                if (items.isNotEmpty()) {
                    scope.item(content = SettingKeys.settingSlot60 as @Composable TvLazyListItemScope.() -> Unit)
                }
            }
            SetupSection.SETTINGS -> {
                scope.item(content = SettingKeys.settingSlot61 as @Composable TvLazyListItemScope.() -> Unit)
                // This row wraps a shared static value rather than a new object built from the
                // fields. It is the only wrapper in this file passed false.
                scope.item(content = composableLambdaInstance(-1628366063, false, StaticItemContent.settingsIntro) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-796300270, true, SettingsListLambda(6, onSave)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(35765523, true, SettingsListItems(notesState, 25)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot62 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot63 as @Composable TvLazyListItemScope.() -> Unit)

                // showHint only adds or drops this one slot. The rows after it move by one
                // position accordingly.
                if (showHint) {
                    scope.item(content = SettingKeys.settingSlot64 as @Composable TvLazyListItemScope.() -> Unit)
                }

                scope.item(content = SettingKeys.settingSlot65 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(-930938601, true, SettingsListLambda(7, onDismiss)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot66 as @Composable TvLazyListItemScope.() -> Unit)
                // isCompact is copied like isTesting, so the toggle row reflects its value at
                // construction.
                scope.item(content = composableLambdaInstance(733192985, true, ToggleRow(isCompact, onToggle, 1)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot67 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(722735380, true, SettingsListLambda(8, onReset)) as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.ABOUT2 -> {
                scope.item(content = SettingKeys.settingSlot68 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1135184210, true, SettingsItemContent(viewModel, onSelect, 19)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot69 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot70 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot71 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot72 as @Composable TvLazyListItemScope.() -> Unit)
            }
            SetupSection.WEATHER -> {
                scope.item(content = composableLambdaInstance(12402012, true, SettingsItems2(context, 4)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot73 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot74 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1267898773, true, SettingsItems(headerState, context)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot75 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot76 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot77 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = SettingKeys.settingSlot78 as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1133260442, true, SettingsListItems(footerState, 26)) as @Composable TvLazyListItemScope.() -> Unit)
                scope.item(content = composableLambdaInstance(1965326235, true, SettingsItems(context, statusState, 6)) as @Composable TvLazyListItemScope.() -> Unit)
                // This heading slot is added even when getPrivacyNotes returns no entries.
                scope.item(content = SettingKeys.settingSlot79 as @Composable TvLazyListItemScope.() -> Unit)

                // This adds one row per note, in list order. getPrivacyNotes is called once per
                // invocation, not once per row.
                for (item in AppInfo.getPrivacyNotes()) {
                    scope.item(content = { with(ItemContent(item, 6)) { Content() } })
                }

                // Like the privacy heading, this slot is added even when licenceNotes is empty.
                scope.item(content = SettingKeys.settingSlot80 as @Composable TvLazyListItemScope.() -> Unit)

                // This adds one row per licence note, in list order. It differs from the privacy
                // loop only in the note passed and the trailing number.
                for (item in AppInfo.licenceNotes) {
                    scope.item(content = { with(ItemContent(item, 7)) { Content() } })
                }

                scope.item(content = composableLambdaInstance(-1508032873, true, SettingsListItems(linksState, 27)) as @Composable TvLazyListItemScope.() -> Unit)
            }
            else -> {}
        }
    }
}
