/*
 * Turns one settings section into the rows of a TV lazy list. An instance carries the settings,
 * callbacks and shared dialog states, and its invoke picks the section named by state and appends
 * rows in on-screen order. Rows that need those values are builder objects that rowContent wraps
 * into Compose lambdas under fixed integer keys; itemContent then casts them to the item content
 * type. Fixed rows come straight from SettingKeys slots. Cards that open another screen go through
 * opener, whose Box modifier depends on last.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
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
 *   detailState = phone app port dialog flag (SettingsItems k3 sets it; the host shows GuideParser2.phonePortSettings),
 *   ratingState = web page port editor flag (SettingsItemContent2 k2),
 *   onOpen = "Internet access (free hostname)" card (ItemContentLambda k4),
 *   flagState, downloadState, uploadState = g2's ScreenContent2 kind 6 (context, SecuritySettings,
 *           onChange, three states),
 *   isTesting = settings.signInAlerts, onTest = its toggle (ToggleRow k0, under "Login"),
 *   historyState = sync code editor flag (SettingsItemContent2 k3),
 *   onServerPick = (String) -> Unit of SceneListItem(1, ...) (g4),
 *   latencyState = story voice picker flag (SettingsItemContent2 k5),
 *   hasResults = an AI key is saved, onResultClick = (key: String) -> save it ("" removes),
 *   resultState = AI key dialog flag (ApiKeyRowContent sets it; the host shows SettingsContent(0, ...) in a Dialog),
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
 *   linksState = licence texts flag (SettingsListItems 27),
 *   plexState = Plex settings flag (SettingsListItems 15, "⚙ Plex settings" on SERVICES; none when null))
 * Flag states are MutableState<Any?> the host sets false/null when its dialog closes; each
 * SettingAction k10 sets true.
 */
/**
 * A row's content as the list takes it. Compose's lambdas answer every arity, so Kotlin's checked
 * cast to one function type refuses them; this cast isn't checked.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.itemContent(): T = this as T

/** composableLambdaInstance, but a row that is a Compose lambda already isn't wrapped twice. */
private fun rowContent(key: Int, tracked: Boolean, block: Any): Any =
    if (block is ComposableLambda) block else composableLambdaInstance(key, tracked, block)

/** A card that opens its screen in place of the pages; the one opened last ([last]) asks for the focus as the list comes back. */
private fun TvLazyListScope.opener(which: Int, last: MutableState<Any?>?, row: Any) = item(content = {
    val scope = this
    Box(if (last?.value == which) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier) { row.itemContent<@Composable TvLazyListItemScope.() -> Unit>()(scope) }
})

/**
 * Extends Lambda with arity 1 and implements Function1 over TvLazyListScope, so an instance can
 * stand wherever list content is expected. invoke only reads the fields and hands them on to row
 * builders. It writes none of them, so the MutableStates given to rows are the only values that
 * can change afterwards. plexState and last default to null. Without plexState, SERVICES has no
 * Plex row, and without last, no opener card gets the focus modifier.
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
    val linksState: MutableState<Any?>,
    val plexState: MutableState<Any?>? = null,
    val last: MutableState<Any?>? = null
) : Lambda<Unit>(1), Function1<TvLazyListScope, Unit> {
    // Adds the list items of the selected section, one item per call.
    override fun invoke(scope: TvLazyListScope): Unit {
        // Exactly one branch runs per invoke, chosen by state. Each scope.item or opener call
        // appends one row, so call order is on-screen order and moving a call moves its row. Any
        // SetupSection value not matched falls to else, which leaves the list with no items.
        // Conditions such as newsCountry, adbControl or an empty profile list are read here, so
        // rows appear or vanish only when the content is invoked again.
        when (state) {
            // HOME reads viewModel, onSelect, onStart, ownerState, onShare and last. Its two
            // opener cards use ids 0 and 1, which last.value must equal for either card to get the
            // focus modifier. Example: last.value == 1 marks only the card built from onShare, and
            // last.value == 5 marks neither.
            SetupSection.HOME -> {
                // SettingKeys slots take nothing from this instance, so they render the same
                // whatever the settings are. Only the rowContent rows see viewModel and the
                // callbacks.
                scope.item(content = SettingKeys.settingSlot1.itemContent())
                // The last number passed to SettingsListItems2 picks the row's kind. Across all
                // sections, kinds 2 to 29 each appear exactly once, so a kind number identifies
                // one row.
                scope.item(content = rowContent(-147210356, true, SettingsListItems2(viewModel, onSelect, 10)).itemContent())
                // Unlike scope.item rows, opener reads last.value inside the item's composable
                // content, not at invoke. Because last is a MutableState, setting it later changes
                // which card carries the modifier without rebuilding the list.
                scope.opener(0, last, rowContent(888534571, true, ItemContentLambda(3, viewModel, onStart)))
                scope.item(content = SettingKeys.settingSlot2.itemContent())
                scope.item(content = rowContent(-1334942871, true, SettingsListItems2(viewModel, onSelect, 19)).itemContent())
                scope.item(content = rowContent(-299197944, true, SettingsListItems2(viewModel, onSelect, 28)).itemContent())
                // This check runs when invoke builds the list, not when the row composes.
                // Switching newsCountry to or from "OWN" therefore shows or hides the row only
                // after an instance holding the new settings is invoked. The row's builder gets
                // ownerState in place of onSelect.
                if (viewModel.newsCountry == "OWN") {
                    scope.item(content = rowContent(1871160296, true, SettingsItemContent2(viewModel, ownerState, 4)).itemContent())
                }
                scope.item(content = SettingKeys.settingSlot3.itemContent())
                scope.item(content = SettingKeys.settingSlot4.itemContent())
                // SettingsItemContent kinds 0 to 21 are each used once across the sections. HOME
                // takes 15, 18, 20 and 21.
                scope.item(content = rowContent(-1486930459, true, SettingsItemContent(viewModel, onSelect, 15)).itemContent())
                scope.item(content = rowContent(-451185532, true, SettingsItemContent(viewModel, onSelect, 18)).itemContent())
                scope.item(content = rowContent(1783564746, true, SettingsItemContent(viewModel, onSelect, 20)).itemContent())
                scope.item(content = SettingKeys.settingSlot5.itemContent())
                scope.item(content = SettingKeys.settingSlot6.itemContent())
                scope.item(content = rowContent(595832231, true, SettingsItemContent(viewModel, onSelect, 21)).itemContent())
                scope.item(content = SettingKeys.settingSlot7.itemContent())
                scope.item(content = rowContent(-1627645211, true, SettingsListItems2(onSelect, viewModel, 2)).itemContent())
                scope.item(content = rowContent(-591900284, true, SettingsListItems2(viewModel, onSelect, 3)).itemContent())
                scope.item(content = rowContent(443844643, true, SettingsListItems2(viewModel, onSelect, 4)).itemContent())
                scope.item(content = rowContent(1479589570, true, SettingsListItems2(viewModel, onSelect, 5)).itemContent())
                scope.item(content = rowContent(-1779632799, true, SettingsListItems2(viewModel, onSelect, 6)).itemContent())
                scope.item(content = SettingKeys.settingSlot8.itemContent())
                scope.item(content = SettingKeys.settingSlot9.itemContent())
                // Card id 1. With last left null, neither this card nor the id 0 card gets the
                // focus modifier.
                scope.opener(1, last, rowContent(1603408969, true, SettingsListLambda(5, onShare)))
                scope.item(content = SettingKeys.settingSlot10.itemContent())
            }
            // PERMISSIONS reads index, loadingState, context, onClose and launcher besides the
            // settings. HintContent and PictureItem receive the same index value.
            SetupSection.PERMISSIONS -> {
                scope.item(content = SettingKeys.settingSlot11.itemContent())
                scope.item(content = rowContent(1596183555, true, SettingsListItems2(viewModel, onSelect, 7)).itemContent())
                scope.item(content = rowContent(514645730, true, SettingsListItems2(viewModel, onSelect, 8)).itemContent())
                scope.item(content = rowContent(-566892095, true, SettingsListItems2(viewModel, onSelect, 9)).itemContent())
                scope.item(content = rowContent(-1648429920, true, HintContent(index)).itemContent())
                scope.item(content = SettingKeys.settingSlot12.itemContent())
                // Because of erasure the generic cast is not checked at runtime. loadingState must
                // therefore only ever hold Boolean values, or PictureItem fails at the point where
                // it reads one as Boolean.
                scope.item(content = rowContent(483461726, true, PictureItem(index, loadingState as MutableState<Boolean>, context, onClose)).itemContent())
                scope.item(content = SettingKeys.settingSlot13.itemContent())
                scope.item(content = SettingKeys.settingSlot14.itemContent())
                // Built in place rather than through rowContent: the lambda calls the
                // PictureSourceItem result with the item scope directly. This is variant 0; TV
                // adds variant 1.
                scope.item(content = { PictureSourceItem(viewModel, context, onSelect, 0)(this) })
                // The dialog starts from the current photoShareId and photoFolder. A pick reports
                // a new LauncherSettings through onSelect that differs only in those two fields.
                // Example: choosing shareId "s" and path "/p" calls
                // onSelect(viewModel.copy(photoShareId = "s", photoFolder = "/p")). Every other
                // field keeps the value it had when this instance was built.
                scope.item(content = { FolderPickerDialog(PhotoSource(viewModel.photoShareId, viewModel.photoFolder), context, launcher, onClose) { onSelect(viewModel.copy(photoShareId = it.shareId, photoFolder = it.path)) } })
                scope.item(content = SettingKeys.settingSlot15.itemContent())
                scope.item(content = rowContent(-517890945, true, SettingsListItems2(viewModel, onSelect, 11)).itemContent())
                scope.item(content = rowContent(-1599428770, true, SettingsListItems2(viewModel, onSelect, 12)).itemContent())
            }
            // Only one row here depends on this instance, SettingsListItems2 kind 13. The other
            // three are fixed slots.
            SetupSection.REMINDERS -> {
                scope.item(content = SettingKeys.settingSlot16.itemContent())
                scope.item(content = rowContent(64766532, true, SettingsListItems2(viewModel, onSelect, 13)).itemContent())
                scope.item(content = SettingKeys.settingSlot17.itemContent())
                scope.item(content = SettingKeys.settingSlot18.itemContent())
            }
            // ABOUT reads titleState, detailState and context, and of the settings rows only
            // SettingsListItems2 kind 14.
            SetupSection.ABOUT -> {
                scope.item(content = SettingKeys.settingSlot19.itemContent())
                scope.item(content = SettingKeys.settingSlot20.itemContent())
                scope.item(content = SettingKeys.settingSlot21.itemContent())
                // SettingsListItems gets a state and a kind instead of settings. Kinds 15 and 23
                // to 27 are spread over SERVICES, ABOUT, BACKUP, SETTINGS and WEATHER, each with
                // its own state.
                scope.item(content = rowContent(665241155, true, SettingsListItems(titleState, 23)).itemContent())
                scope.item(content = SettingKeys.settingSlot22.itemContent())
                // This SettingsItems takes context, a state and kind 3. The WEATHER row
                // SettingsItems(headerState, context) takes a state and context in the other
                // order, with no kind.
                scope.item(content = rowContent(-1497834495, true, SettingsItems(context, detailState, 3)).itemContent())
                scope.item(content = SettingKeys.settingSlot23.itemContent())
                scope.item(content = SettingKeys.settingSlot24.itemContent())
                scope.item(content = SettingKeys.settingSlot25.itemContent())
                scope.item(content = rowContent(-1529018499, true, SettingsListItems2(viewModel, onSelect, 14)).itemContent())
                scope.item(content = SettingKeys.settingSlot26.itemContent())
            }
            // TV reads ratingState, onOpen, context and the three states for ScreenContent2. It
            // also holds the only opener card outside HOME.
            SetupSection.TV -> {
                scope.item(content = SettingKeys.settingSlot27.itemContent())
                scope.item(content = rowContent(1296899782, true, SettingsListItems2(viewModel, onSelect, 15)).itemContent())
                scope.item(content = rowContent(215361957, true, SettingsItemContent2(viewModel, ratingState, 2)).itemContent())
                scope.item(content = rowContent(-866175868, true, WebRemoteItem(viewModel, 0)).itemContent())
                scope.item(content = SettingKeys.settingSlot28.itemContent())
                scope.item(content = rowContent(1265715778, true, SettingsListItems2(viewModel, onSelect, 16)).itemContent())
                // Card id 2. ItemContentLambda's first argument is its kind, and kinds 3, 4 and 5
                // take different argument lists: viewModel with onStart, onOpen with context, and
                // viewModel with context.
                scope.opener(2, last, rowContent(184177953, true, ItemContentLambda(4, onOpen, context)))
                scope.item(content = rowContent(-897359872, true, SettingsListItems2(viewModel, onSelect, 17)).itemContent())
                // flagState, downloadState and uploadState are passed as the same MutableState
                // objects the host holds. Any value ScreenContent2 writes lands in the host's
                // states.
                scope.item(content = { ScreenContent2(context, viewModel, onSelect, flagState, downloadState, uploadState)(this) })
                scope.item(content = { PictureSourceItem(viewModel, context, onSelect, 1)(this) })
                scope.item(content = rowContent(1345900932, true, SettingsItems2(context, 3)).itemContent())
                scope.item(content = rowContent(264363107, true, ItemContentLambda(5, viewModel, context)).itemContent())
                scope.item(content = SettingKeys.settingSlot29.itemContent())
                scope.item(content = rowContent(-1898712543, true, SettingsListItems2(viewModel, onSelect, 18)).itemContent())
                scope.item(content = rowContent(1314716928, true, SettingsListItems2(viewModel, onSelect, 20)).itemContent())
                scope.item(content = SettingKeys.settingSlot30.itemContent())

                // adbControl is read from the settings given at construction, so flipping it shows
                // or hides this slot only when the list is built again.
                if (viewModel.adbControl) {
                    scope.item(content = SettingKeys.settingSlot31.itemContent())
                }

                scope.item(content = rowContent(-848358722, true, SettingsListItems2(viewModel, onSelect, 21)).itemContent())

                if (viewModel.sharpPage) {
                    // WebRemoteItem variant 1 appears only with sharpPage on, while variant 0
                    // above is always present. PROFILES adds variant 2.
                    scope.item(content = rowContent(1980498379, true, WebRemoteItem(viewModel, 1)).itemContent())
                }
            }
            // INTERNET reads isTesting, onTest, historyState and onServerPick besides the
            // settings.
            SetupSection.INTERNET -> {
                scope.item(content = SettingKeys.settingSlot32.itemContent())
                scope.item(content = SettingKeys.settingSlot33.itemContent())
                // isTesting is a plain Boolean, so the toggle draws the value copied when this
                // instance was made. ToggleRow gets onTest to report a press rather than a state
                // it could write.
                scope.item(content = rowContent(-1316055066, true, ToggleRow(isTesting, onTest, 0)).itemContent())
                scope.item(content = SettingKeys.settingSlot34.itemContent())
                scope.item(content = SettingKeys.settingSlot35.itemContent())
                // SettingsListItems2 kinds 22 to 27 and 29 run in this section. Kind 28 is in
                // HOME.
                scope.item(content = rowContent(-265701245, true, SettingsListItems2(viewModel, onSelect, 22)).itemContent())
                scope.item(content = SettingKeys.settingSlot36.itemContent())
                scope.item(content = SettingKeys.settingSlot37.itemContent())
                scope.item(content = rowContent(784652576, true, SettingsListItems2(viewModel, onSelect, 23)).itemContent())
                scope.item(content = rowContent(-296885249, true, SettingsListItems2(viewModel, onSelect, 24)).itemContent())
                scope.item(content = rowContent(-185516091, true, SettingsListItems2(viewModel, onSelect, 25)).itemContent())
                scope.item(content = SettingKeys.settingSlot38.itemContent())
                scope.item(content = rowContent(1946375555, true, SettingsListItems2(viewModel, onSelect, 26)).itemContent())
                scope.item(content = rowContent(864837730, true, SettingsListItems2(viewModel, onSelect, 27)).itemContent())
                scope.item(content = rowContent(-216700095, true, SettingsListItems2(viewModel, onSelect, 29)).itemContent())
                // SettingsItemContent kinds 0 through 8 sit here in ascending order, interleaved
                // with fixed slots.
                scope.item(content = rowContent(-1298237920, true, SettingsItemContent(viewModel, onSelect, 0)).itemContent())
                scope.item(content = SettingKeys.settingSlot39.itemContent())
                scope.item(content = rowContent(833653726, true, SettingsItemContent(viewModel, onSelect, 1)).itemContent())
                scope.item(content = rowContent(-247884099, true, SettingsItemContent(viewModel, onSelect, 2)).itemContent())
                scope.item(content = rowContent(-1329421924, true, SettingsItemContent(viewModel, onSelect, 3)).itemContent())
                scope.item(content = SettingKeys.settingSlot40.itemContent())
                scope.item(content = rowContent(-434988123, true, SettingsItemContent(viewModel, onSelect, 4)).itemContent())
                scope.item(content = SettingKeys.settingSlot41.itemContent())
                scope.item(content = rowContent(1696903523, true, SettingsItemContent2(viewModel, historyState, 3)).itemContent())
                scope.item(content = SettingKeys.settingSlot42.itemContent())
                scope.item(content = SettingKeys.settingSlot43.itemContent())
                scope.item(content = SettingKeys.settingSlot44.itemContent())
                scope.item(content = rowContent(1665719519, true, SettingsItemContent(viewModel, onSelect, 5)).itemContent())
                scope.item(content = SettingKeys.settingSlot45.itemContent())
                scope.item(content = SettingKeys.settingSlot46.itemContent())
                scope.item(content = SettingKeys.settingSlot47.itemContent())
                scope.item(content = rowContent(397077670, true, SettingsItemContent(viewModel, onSelect, 6)).itemContent())
                scope.item(content = SettingKeys.settingSlot48.itemContent())
                scope.item(content = SettingKeys.settingSlot49.itemContent())
                scope.item(content = rowContent(1447431491, true, SettingsItemContent(viewModel, onSelect, 7)).itemContent())
                scope.item(content = rowContent(365893666, true, SettingsItemContent(viewModel, onSelect, 8)).itemContent())
                scope.item(content = SettingKeys.settingSlot50.itemContent())
                // The section's last row, and the only row in this file that receives
                // onServerPick.
                scope.item(content = rowContent(-1797181984, true, SceneListItem(1, onServerPick)).itemContent())
            }
            // SPEEDTEST reads no field of this instance. Both rows are fixed slots, so the other
            // constructor arguments only need to be well-typed values.
            SetupSection.SPEEDTEST -> {
                scope.item(content = SettingKeys.settingSlot51.itemContent())
                scope.item(content = SettingKeys.settingSlot52.itemContent())
            }
            SetupSection.SERVICES -> {
                scope.item(content = SettingKeys.settingSlot53.itemContent())
                scope.item(content = SettingKeys.settingSlot54.itemContent())
                scope.item(content = SettingKeys.settingSlot55.itemContent())
                scope.item(content = SettingKeys.settingSlot56.itemContent())
                // SettingsItemContent kind 16 is always added. The Plex row below has key
                // 516552808, right after this key.
                val listItemsResult = rowContent(516552807, true, SettingsItemContent(viewModel, onSelect, 16))
                scope.item(content = listItemsResult.itemContent())
                // plexState is a val, so after the null check Kotlin smart-casts it to non-null
                // for SettingsListItems. With the default null, the section ends after the kind 16
                // row.
                if (plexState != null) scope.item(content = rowContent(516552808, true, SettingsListItems(plexState, 15)).itemContent())
            }
            // PROFILES reads latencyState, hasResults, onResultClick and resultState besides the
            // settings. It has SettingsItemContent kinds 9 to 14 in order.
            SetupSection.PROFILES -> {
                scope.item(content = SettingKeys.settingSlot57.itemContent())
                scope.item(content = rowContent(997616009, true, SettingsItemContent(viewModel, onSelect, 9)).itemContent())
                scope.item(content = rowContent(-83921816, true, SettingsItemContent(viewModel, onSelect, 10)).itemContent())
                scope.item(content = rowContent(-1165459641, true, SettingsItemContent(viewModel, onSelect, 11)).itemContent())
                scope.item(content = rowContent(2047969830, true, SettingsItemContent(viewModel, onSelect, 12)).itemContent())
                scope.item(content = rowContent(966432005, true, SettingsItemContent2(viewModel, latencyState, 5)).itemContent())
                scope.item(content = rowContent(-115105820, true, SettingsItemContent(viewModel, onSelect, 13)).itemContent())
                scope.item(content = rowContent(-1196643645, true, SettingsItemContent(viewModel, onSelect, 14)).itemContent())
                // ApiKeyRowContent is the only row that gets hasResults, onResultClick and
                // resultState. hasResults is a copied Boolean, so the row shows the value from
                // construction while resultState stays live.
                scope.item(content = rowContent(2016785826, true, ApiKeyRowContent(viewModel, hasResults, onResultClick, resultState)).itemContent())
                scope.item(content = rowContent(935248001, true, WebRemoteItem(viewModel, 2)).itemContent())
            }
            // The row count depends on items. With 2 profiles, the section has 3 rows before the
            // list, then 2 profile rows, the SetupItemLambda row and 3 more, 9 in all. With an
            // empty list it has 4: the first three rows and SetupItemLambda.
            SetupSection.BACKUP -> {
                scope.item(content = SettingKeys.settingSlot58.itemContent())
                scope.item(content = rowContent(-2065218037, true, SettingsItemContent(viewModel, onSelect, 17)).itemContent())
                scope.item(content = SettingKeys.settingSlot59.itemContent())

                // items.size is read once here, so the list shows exactly that many profile rows
                // until invoke runs again.
                val itemCount = items.size
                // Passed positionally into items' key slot, so its value must differ for each
                // index: the lazy list does not accept duplicate keys.
                val itemsAccessor = ItemsAccessor(2, items)
                // Despite its name, this goes into items' contentType slot, the third positional
                // parameter.
                val listKey = ItemsAccessor(3, items)
                // Called with each index the list composes. It builds a fresh ProfileListContent
                // on every call and shares sortState and filterState with the SetupItemLambda row
                // below, so both read the same two states.
                val listContent: @Composable TvLazyListItemScope.(Int) -> Unit = { index -> with(ProfileListContent(items as List<Any>, items as List<Any>, sortState, filterState, 1)) { Content(index) } }
                // The cast needs ItemsAccessor to be a function taking an Int. Otherwise it fails
                // when executed, because a function-type cast checks the Function1 interface.
                scope.items(itemCount, itemsAccessor as (Int) -> Any, listKey, listContent)

                // Always added, even when items is empty, unlike the three rows after it.
                val otherItems = rowContent(66673609, true, SetupItemLambda(items, sortState as Any?, filterState as Any?, 16))
                scope.item(content = otherItems.itemContent())

                // Three separate checks of one condition keep the order: SettingsListItems kind
                // 24, then SettingsItems kind 4, then slot 60. An empty list drops all three.
                if (items.isNotEmpty()) {
                    scope.item(content = rowContent(558728039, true, SettingsListItems(warningState, 24)).itemContent())
                }

                if (items.isNotEmpty()) {
                    scope.item(content = rowContent(-1381619440, true, SettingsItems(context, errorState, 4)).itemContent())
                }

                if (items.isNotEmpty()) {
                    scope.item(content = SettingKeys.settingSlot60.itemContent())
                }
            }
            // SETTINGS reads onSave, notesState, showHint, onDismiss, isCompact, onToggle, onReset
            // and context.
            SetupSection.SETTINGS -> {
                scope.item(content = SettingKeys.settingSlot61.itemContent())
                // The only rowContent call here with tracked set to false, used for the
                // StaticItemContent.settingsIntro block.
                scope.item(content = rowContent(-1628366063, false, StaticItemContent.settingsIntro).itemContent())
                scope.item(content = rowContent(-796300270, true, SettingsListLambda(6, onSave)).itemContent())
                scope.item(content = rowContent(35765523, true, SettingsListItems(notesState, 25)).itemContent())
                scope.item(content = SettingKeys.settingSlot62.itemContent())
                scope.item(content = SettingKeys.settingSlot63.itemContent())

                // showHint is a copied Boolean, so this slot is present or absent for the whole
                // life of the instance.
                if (showHint) {
                    scope.item(content = SettingKeys.settingSlot64.itemContent())
                }

                scope.item(content = SettingKeys.settingSlot65.itemContent())
                scope.item(content = rowContent(-930938601, true, SettingsListLambda(7, onDismiss)).itemContent())
                scope.item(content = SettingKeys.settingSlot66.itemContent())
                // ToggleRow kind 1 draws the copied isCompact value and reports presses through
                // onToggle. INTERNET uses kind 0 with isTesting.
                scope.item(content = rowContent(733192985, true, ToggleRow(isCompact, onToggle, 1)).itemContent())
                scope.item(content = SettingKeys.settingSlot67.itemContent())
                scope.item(content = rowContent(722735380, true, SettingsListLambda(8, onReset)).itemContent())
                // The factory reset (FactoryResetRow) asks before it wipes the launcher's data.
                scope.item(content = { FactoryResetRow(context) })
            }
            // One settings row, SettingsItemContent kind 19, between fixed slots.
            SetupSection.ABOUT2 -> {
                scope.item(content = SettingKeys.settingSlot68.itemContent())
                scope.item(content = rowContent(1135184210, true, SettingsItemContent(viewModel, onSelect, 19)).itemContent())
                scope.item(content = SettingKeys.settingSlot69.itemContent())
                scope.item(content = SettingKeys.settingSlot70.itemContent())
                scope.item(content = SettingKeys.settingSlot71.itemContent())
                scope.item(content = SettingKeys.settingSlot72.itemContent())
            }
            // WEATHER reads context, headerState, footerState, statusState and linksState, and no
            // setting from viewModel.
            SetupSection.WEATHER -> {
                // The only section that starts with a built row instead of a SettingKeys slot.
                scope.item(content = rowContent(12402012, true, SettingsItems2(context, 4)).itemContent())
                scope.item(content = SettingKeys.settingSlot73.itemContent())
                scope.item(content = SettingKeys.settingSlot74.itemContent())
                // headerState goes in as the same MutableState the host holds, so a value written
                // there later reaches this row without a rebuild.
                scope.item(content = rowContent(1267898773, true, SettingsItems(headerState, context)).itemContent())
                scope.item(content = SettingKeys.settingSlot75.itemContent())
                scope.item(content = SettingKeys.settingSlot76.itemContent())
                scope.item(content = SettingKeys.settingSlot77.itemContent())
                scope.item(content = SettingKeys.settingSlot78.itemContent())
                scope.item(content = rowContent(1133260442, true, SettingsListItems(footerState, 26)).itemContent())
                // SettingsItems kind 6 gets statusState, as kind 4 in BACKUP gets errorState.
                scope.item(content = rowContent(1965326235, true, SettingsItems(context, statusState, 6)).itemContent())
                scope.item(content = SettingKeys.settingSlot79.itemContent())

                // getPrivacyNotes is called on every invoke, and each note becomes its own item
                // built with ItemContent kind 6. An empty result adds no rows, but the slot above
                // still shows.
                for (item in AppInfo.getPrivacyNotes()) {
                    scope.item(content = { with(ItemContent(item, 6)) { Content() } })
                }

                scope.item(content = SettingKeys.settingSlot80.itemContent())

                // licenceNotes is read as a property and each entry gets ItemContent kind 7.
                // Example: three entries add three items between slot 80 and the last row.
                for (item in AppInfo.licenceNotes) {
                    scope.item(content = { with(ItemContent(item, 7)) { Content() } })
                }

                // The section's last row, kind 27, tied to linksState.
                scope.item(content = rowContent(-1508032873, true, SettingsListItems(linksState, 27)).itemContent())
            }
            else -> {}
        }
    }
}
