/*
 * Builds the rows of a TV lazy list from shared UI state. With no folder open it lists saved
 * items, fixed tabs, an add row, a hint when nothing is saved, and a permission row when access is
 * missing. With a folder open it lists a back row and the folder's sorted entries. The suppression
 * lets it construct Compose's internal ComposableLambdaImpl directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListScope

class LazyColumnContent(
    private val tabs: List<String>,
    private val itemsState: MutableState<Folder?>,
    private val allState: MutableState<List<IptvItem>>,
    private val settingsState: MutableState<IptvSettings>,
    private val errorState: MutableState<String?>,
    private val driveState: DriveState,
    private val serialState: MutableState<String?>,
    private val tabState: MutableState<Int>,
    private val shelfState: MutableState<Boolean>,
    private val prefs: ManagedActivityResultLauncher<*, *>,
    private val navigator: FocusRequester,
    private val sortState: State<FolderListing>,
    private val genresState: Boolean,
    private val onGenresChanged: (Any?) -> Any?,
    private val zoomState: MutableState<Boolean>,
) : (TvLazyListScope) -> Unit {

    override fun invoke(scope: TvLazyListScope) {
        // A null itemsState means no folder is selected.
        if (itemsState.value == null) {
            // Top level: saved items, the fixed entries, then the add row and optional hint and permission rows.
            val saved = allState.value
            // The two ItemKeys arguments fill the key and contentType slots of items, built from
            // the same list as the row content.
            scope.items(saved.size, ItemKeys(15, saved), ItemKeys(16, saved),
                ComposableLambdaImpl(StoredItemContent(saved, settingsState, allState, itemsState, errorState), true, -522110153))
            scope.items(tabs.size, ItemKeys(17, tabs), ItemKeys(18, tabs),
                ComposableLambdaImpl(TabItemContent(tabs, tabs, driveState, allState, settingsState, serialState, itemsState, errorState), true, -522110153))
            // Fixed keys such as "add" must stay distinct from generated item keys, since lazy
            // lists reject duplicate keys.
            scope.item(key = "add", content = ComposableLambdaImpl(AddItemContent(tabs, settingsState, allState, tabState, 1), true, 958796778))
            // The hint appears only when the saved list is empty, so it never shows alongside
            // saved rows.
            if (allState.value.isEmpty()) {
                scope.item(key = "hint", content = HintItem.content)
            }
            if (!isPermissionGranted(shelfState)) {
                scope.item(key = "perm", content = ComposableLambdaImpl(PermissionItemContent(prefs, 1), true, -2721064))
            }
        } else {
            // Inside a selected folder: a back row followed by its entries.
            scope.item(key = "back", content = ComposableLambdaImpl(BackItemContent(navigator, itemsState, errorState, 1), true, -718027327))
            // Entries come from the sorted listing state rather than from itemsState itself.
            val entries = sortState.value.entries
            scope.items(entries.size, ItemKeys(13, entries), ItemKeys(14, entries),
                ComposableLambdaImpl(FolderEntryContent(entries, genresState, onGenresChanged, errorState, zoomState, 1), true, -522110153))
        }
    }
}
