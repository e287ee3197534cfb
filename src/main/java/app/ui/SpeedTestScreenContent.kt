package app.ui

import android.content.Context
import F.h_2
import kotlin.jvm.internal.Lambda
import m2.TvLazyListScope
import m2.t_2
import w3.z_2
import x.Callback

/**
 * Holds every value any section might need, so one instance can build whichever section state
 * names. All fields are read-only. isTesting, isCompact and hasResults are copied Booleans, so the
 * rows built from them see the value at construction, and a change needs a new instance.
 */
class SpeedTestScreenContent(
    val state: SetupSection,
    val viewModel: LauncherSettings,
    val items: List<Any?>,
    val showHint: Boolean,
    val onSelect: Function1<Any?, Unit>,
    val onStart: Function0<Unit>,
    val ownerState: Callback,
    val onShare: Function0<Unit>,
    val index: Int,
    val loadingState: Callback,
    val context: Context,
    val onClose: Function0<Unit>,
    val launcher: z_2,
    val titleState: Callback,
    val detailState: Callback,
    val ratingState: Callback,
    val onOpen: Function0<Unit>,
    val flagState: Callback,
    val downloadState: Callback,
    val uploadState: Callback,
    val isTesting: Boolean,
    val onTest: Function0<Unit>,
    val historyState: Callback,
    val onServerPick: Function1<Any?, Unit>,
    val latencyState: Callback,
    val hasResults: Boolean,
    val onResultClick: Function1<Any?, Unit>,
    val resultState: Callback,
    val sortState: Callback,
    val filterState: Callback,
    val warningState: Callback,
    val errorState: Callback,
    val onSave: Function0<Unit>,
    val notesState: Callback,
    val onDismiss: Function0<Unit>,
    val isCompact: Boolean,
    val onToggle: Function0<Unit>,
    val onReset: Function0<Unit>,
    val headerState: Callback,
    val footerState: Callback,
    val statusState: Callback,
    val linksState: Callback
) : Lambda<Unit>(1), Function1<TvLazyListScope, Unit> {
    // Adds the list items of the selected section, one item per call.
    override fun invoke(scope: TvLazyListScope): Unit {
        // Each branch runs its calls top to bottom, so reordering the calls reorders what reaches
        // scope. A section with no branch adds nothing and leaves the list empty.
        when (state) {
            SetupSection.HOME -> {
                t_2.a(scope, null, SettingKeys.settingSlot1, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 10), true, -147210356),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(ItemContentLambda(3, viewModel, onStart), true, 888534571),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot2, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 19), true, -1334942871),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 28), true, -299197944),
                    3
                )
                // This is an exact, case-sensitive match. Any other value, including null, drops
                // this row, and every later row in the section moves up one place.
                if (viewModel.newsCountry == "OWN") {
                    t_2.a(
                        scope,
                        null,
                        h_2.c(SettingsItemContent2(viewModel, ownerState, 4), true, 1871160296),
                        3
                    )
                }
                t_2.a(scope, null, SettingKeys.settingSlot3, 3)
                t_2.a(scope, null, SettingKeys.settingSlot4, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 15), true, -1486930459),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 18), true, -451185532),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 20), true, 1783564746),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot5, 3)
                t_2.a(scope, null, SettingKeys.settingSlot6, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 21), true, 595832231),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot7, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(onSelect, viewModel, 2), true, -1627645211),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 3), true, -591900284),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 4), true, 443844643),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 5), true, 1479589570),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 6), true, -1779632799),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot8, 3)
                t_2.a(scope, null, SettingKeys.settingSlot9, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListLambda(5, onShare), true, 1603408969),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot10, 3)
            }
            SetupSection.PERMISSIONS -> {
                t_2.a(scope, null, SettingKeys.settingSlot11, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 7), true, 1596183555),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 8), true, 514645730),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 9), true, -566892095),
                    3
                )
                // HintContent and PictureItem both take the same index, so the two rows always
                // agree on it.
                t_2.a(
                    scope,
                    null,
                    h_2.c(HintContent(index), true, -1648429920),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot12, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(PictureItem(index, loadingState, context, onClose), true, 483461726),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot13, 3)
                t_2.a(scope, null, SettingKeys.settingSlot14, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(
                        PictureSourceItem(context, viewModel, onSelect),
                        true,
                        1533815547
                    ),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(
                        NetworkDialogs(viewModel, context, launcher, onClose, onSelect),
                        true,
                        1645184705
                    ),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot15, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 11), true, -517890945),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 12), true, -1599428770),
                    3
                )
            }
            SetupSection.REMINDERS -> {
                t_2.a(scope, null, SettingKeys.settingSlot16, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 13), true, 64766532),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot17, 3)
                t_2.a(scope, null, SettingKeys.settingSlot18, 3)
            }
            SetupSection.ABOUT -> {
                t_2.a(scope, null, SettingKeys.settingSlot19, 3)
                t_2.a(scope, null, SettingKeys.settingSlot20, 3)
                t_2.a(scope, null, SettingKeys.settingSlot21, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems(titleState, 23), true, 665241155),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot22, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItems(context, detailState, 3), true, -1497834495),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot23, 3)
                t_2.a(scope, null, SettingKeys.settingSlot24, 3)
                t_2.a(scope, null, SettingKeys.settingSlot25, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 14), true, -1529018499),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot26, 3)
            }
            SetupSection.TV -> {
                t_2.a(scope, null, SettingKeys.settingSlot27, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 15), true, 1296899782),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent2(viewModel, ratingState, 2), true, 215361957),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(WebRemoteItem(viewModel, 0), true, -866175868),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot28, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 16), true, 1265715778),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(ItemContentLambda(4, onOpen, context), true, 184177953),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 17), true, -897359872),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(
                        ScreenContent2(context, viewModel, onSelect, flagState, downloadState, uploadState),
                        true,
                        -1978897697
                    ),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(
                        PictureSourceItem(viewModel, context, onSelect),
                        true,
                        1234531774
                    ),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItems2(context, 3), true, 1345900932),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(ItemContentLambda(5, viewModel, context), true, 264363107),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot29, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 18), true, -1898712543),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 20), true, 1314716928),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot30, 3)

                // This slot is optional, so the position of every later row in this section
                // depends on adbControl.
                if (viewModel.adbControl) {
                    t_2.a(scope, null, SettingKeys.settingSlot31, 3)
                }

                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 21), true, -848358722),
                    3
                )

                // This is the last row of the section, so toggling sharpPage changes only the tail
                // and shifts no other row.
                if (viewModel.sharpPage) {
                    t_2.a(
                        scope,
                        null,
                        h_2.c(WebRemoteItem(viewModel, 1), true, 1980498379),
                        3
                    )
                }
            }
            SetupSection.INTERNET -> {
                t_2.a(scope, null, SettingKeys.settingSlot32, 3)
                t_2.a(scope, null, SettingKeys.settingSlot33, 3)
                // isTesting is passed by value. The row shows the flag as it was when this object
                // was built.
                t_2.a(
                    scope,
                    null,
                    h_2.c(
                        ToggleSetLambda(isTesting, onTest, 0),
                        true,
                        -1316055066
                    ),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot34, 3)
                t_2.a(scope, null, SettingKeys.settingSlot35, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 22), true, -265701245),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot36, 3)
                t_2.a(scope, null, SettingKeys.settingSlot37, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 23), true, 784652576),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 24), true, -296885249),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 25), true, -185516091),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot38, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 26), true, 1946375555),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 27), true, 864837730),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems2(viewModel, onSelect, 29), true, -216700095),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 0), true, -1298237920),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot39, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 1), true, 833653726),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 2), true, -247884099),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 3), true, -1329421924),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot40, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 4), true, -434988123),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot41, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent2(viewModel, historyState, 3), true, 1696903523),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot42, 3)
                t_2.a(scope, null, SettingKeys.settingSlot43, 3)
                t_2.a(scope, null, SettingKeys.settingSlot44, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 5), true, 1665719519),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot45, 3)
                t_2.a(scope, null, SettingKeys.settingSlot46, 3)
                t_2.a(scope, null, SettingKeys.settingSlot47, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 6), true, 397077670),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot48, 3)
                t_2.a(scope, null, SettingKeys.settingSlot49, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 7), true, 1447431491),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 8), true, 365893666),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot50, 3)
                // This is the only place onServerPick is used.
                t_2.a(
                    scope,
                    null,
                    h_2.c(SceneListItem(1, onServerPick), true, -1797181984),
                    3
                )
            }
            SetupSection.SPEEDTEST -> {
                // This section adds two fixed slots only and reads none of the captured state.
                t_2.a(scope, null, SettingKeys.settingSlot51, 3)
                t_2.a(scope, null, SettingKeys.settingSlot52, 3)
            }
            SetupSection.SERVICES -> {
                t_2.a(scope, null, SettingKeys.settingSlot53, 3)
                t_2.a(scope, null, SettingKeys.settingSlot54, 3)
                t_2.a(scope, null, SettingKeys.settingSlot55, 3)
                t_2.a(scope, null, SettingKeys.settingSlot56, 3)
                val listItemsResult = h_2.c(
                    SettingsItemContent(viewModel, onSelect, 16),
                    true,
                    516552807
                )
                t_2.a(scope, null, listItemsResult, 3)
            }
            SetupSection.PROFILES -> {
                t_2.a(scope, null, SettingKeys.settingSlot57, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 9), true, 997616009),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 10), true, -83921816),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 11), true, -1165459641),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 12), true, 2047969830),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent2(viewModel, latencyState, 5), true, 966432005),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 13), true, -115105820),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 14), true, -1196643645),
                    3
                )
                // This is the only row given hasResults and onResultClick. The Boolean is copied
                // like isTesting, so it reflects the value at construction.
                t_2.a(
                    scope,
                    null,
                    h_2.c(
                        ApiKeyRowContent(viewModel, hasResults, onResultClick, resultState),
                        true,
                        2016785826
                    ),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(WebRemoteItem(viewModel, 2), true, 935248001),
                    3
                )
            }
            SetupSection.BACKUP -> {
                t_2.a(scope, null, SettingKeys.settingSlot58, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 17), true, -2065218037),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot59, 3)

                // The count is items.size, read once here. An empty list adds no rows through this
                // call, yet the header, the slot above and the otherItems row still appear.
                val itemCount = items.size
                val itemsAccessor = ItemsAccessor(2, items)
                val listKey = ItemsAccessor(3, items)
                val listContent = h_2.c(
                    ProfileListContent(items, items, sortState, filterState, 1),
                    true,
                    -522110153
                )
                scope.items(itemCount, itemsAccessor, listKey, listContent)

                val otherItems = h_2.c(
                    SetupItemLambda(items, sortState, filterState, 16),
                    true,
                    66673609
                )
                // This row is added even when items is empty, unlike the three rows below it.
                t_2.a(scope, null, otherItems, 3)

                // The three rows below all use the same emptiness check, so they appear together
                // or not at all.
                if (items.isNotEmpty()) {
                    t_2.a(
                        scope,
                        null,
                        h_2.c(SettingsListItems(warningState, 24), true, 558728039),
                        3
                    )
                }

                if (items.isNotEmpty()) {
                    t_2.a(
                        scope,
                        null,
                        h_2.c(SettingsItems(context, errorState, 4), true, -1381619440),
                        3
                    )
                }

                if (items.isNotEmpty()) {
                    t_2.a(scope, null, SettingKeys.settingSlot60, 3)
                }
            }
            SetupSection.SETTINGS -> {
                t_2.a(scope, null, SettingKeys.settingSlot61, 3)
                // This row wraps a shared static value rather than a new object built from the
                // fields. It is the only wrapper in this file passed false.
                t_2.a(scope, null, h_2.c(StaticItemContent.settingsIntro, false, -1628366063), 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListLambda(6, onSave), true, -796300270),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems(notesState, 25), true, 35765523),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot62, 3)
                t_2.a(scope, null, SettingKeys.settingSlot63, 3)

                // showHint only adds or drops this one slot. The rows after it move by one
                // position accordingly.
                if (showHint) {
                    t_2.a(scope, null, SettingKeys.settingSlot64, 3)
                }

                t_2.a(scope, null, SettingKeys.settingSlot65, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListLambda(7, onDismiss), true, -930938601),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot66, 3)
                // isCompact is copied like isTesting, so the toggle row reflects its value at
                // construction.
                t_2.a(
                    scope,
                    null,
                    h_2.c(ToggleSetLambda(isCompact, onToggle, 1), true, 733192985),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot67, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListLambda(8, onReset), true, 722735380),
                    3
                )
            }
            SetupSection.ABOUT2 -> {
                t_2.a(scope, null, SettingKeys.settingSlot68, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItemContent(viewModel, onSelect, 19), true, 1135184210),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot69, 3)
                t_2.a(scope, null, SettingKeys.settingSlot70, 3)
                t_2.a(scope, null, SettingKeys.settingSlot71, 3)
                t_2.a(scope, null, SettingKeys.settingSlot72, 3)
            }
            SetupSection.WEATHER -> {
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItems2(context, 4), true, 12402012),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot73, 3)
                t_2.a(scope, null, SettingKeys.settingSlot74, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItems(headerState, context), true, 1267898773),
                    3
                )
                t_2.a(scope, null, SettingKeys.settingSlot75, 3)
                t_2.a(scope, null, SettingKeys.settingSlot76, 3)
                t_2.a(scope, null, SettingKeys.settingSlot77, 3)
                t_2.a(scope, null, SettingKeys.settingSlot78, 3)
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems(footerState, 26), true, 1133260442),
                    3
                )
                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsItems(context, statusState, 6), true, 1965326235),
                    3
                )
                // This heading slot is added even when getPrivacyNotes returns no entries.
                t_2.a(scope, null, SettingKeys.settingSlot79, 3)

                // This adds one row per note, in list order. getPrivacyNotes is called once per
                // invocation, not once per row.
                for (item in AppInfo.getPrivacyNotes()) {
                    t_2.a(
                        scope,
                        null,
                        h_2.c(ItemContent(item, 6), true, 765773322),
                        3
                    )
                }

                // Like the privacy heading, this slot is added even when licenceNotes is empty.
                t_2.a(scope, null, SettingKeys.settingSlot80, 3)

                // This adds one row per licence note, in list order. It differs from the privacy
                // loop only in the note passed and the trailing number.
                for (item in AppInfo.licenceNotes) {
                    t_2.a(
                        scope,
                        null,
                        h_2.c(ItemContent(item, 7), true, 2039090369),
                        3
                    )
                }

                t_2.a(
                    scope,
                    null,
                    h_2.c(SettingsListItems(linksState, 27), true, -1508032873),
                    3
                )
            }
            else -> {}
        }
    }
}
