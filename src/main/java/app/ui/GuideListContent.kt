package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.tv.foundation.lazy.list.TvLazyListScope
import kotlinx.coroutines.CoroutineScope

class GuideListContent(
  private val listTitle: MutableState<Any?>,
  private val viewModel: CameraConfig2,
  private val channelsState: MutableState<String>,
  private val programsState: MutableState<String>,
  private val filterState: MutableState<String>,
  private val favoritesState: MutableState<Any?>,
  private val searchQueryState: MutableState<Any?>,
  private val searchResultsState: MutableState<Any?>,
  private val coroutineScope: CoroutineScope,
  private val onSearch: (String) -> Unit,
  private val navigator: Preferences,
  private val onBack: () -> Unit,
) : (TvLazyListScope) -> Unit {
    /**
     * Items are always added in this order. The search header is the only optional one.
     */
    override fun invoke(tvLazyColumn: TvLazyListScope) {

        tvLazyColumn.item {
            SettingsListItems(listTitle, 0)(this, currentComposer, 0)
        }
        tvLazyColumn.item {
            CameraFieldsItem(viewModel, channelsState, 0)
        }
        tvLazyColumn.item {
            CameraFieldsItem(viewModel, programsState, 1)
        }
        tvLazyColumn.item {
            CameraFieldsItem(viewModel, filterState, 2)
        }
        tvLazyColumn.item {
            SettingsListItems(favoritesState, 1)(this, currentComposer, 0)
        }
        tvLazyColumn.item { HomeItemContent.cameraAccountHint(this)
        }

        // The cast throws if searchQueryState holds null or a non-String.
        val searchQuery = searchQueryState.value as String
        // The header appears only for a non-empty query. The results block below is added either
        // way.
        if (searchQuery.length > 0) {
            tvLazyColumn.item { SearchHeader(searchQueryState, searchResultsState, 0)(this, currentComposer, 0) }
        }

        // Results and their state are always present, even when the query is empty. Keyed, so the header coming above it
        // (the status line, as OK is pressed) keeps the test and the remote's focus (made anew, it lost it to the bar's Home).
        tvLazyColumn.item(key = "test") { TestConnectionItem(coroutineScope, navigator, viewModel, onSearch, searchResultsState, searchQueryState, listTitle, channelsState, programsState, filterState, favoritesState)(this, currentComposer, 0) }
        tvLazyColumn.item { SettingsListLambda(0, onBack)(this, currentComposer, 0) }
    }
}
