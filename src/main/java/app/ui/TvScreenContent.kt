package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.items
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the Games tab's list (GamesTab): a console's games while showAttr holds a console,
 * otherwise the overview. State values are read once per build.
 */
@Suppress("UNCHECKED_CAST")
class TvScreenContent(
  val model: LauncherSettings,
  val settings: NetShare?,
  val showAttr: MutableState<Channel?>,
  val cur: MutableState<List<DocumentReference>?>,
  val store: CoroutineScope,
  val output: MutableState<String?>,
  val ctx: Context,
  val datastore: Preferences,
  val showHelp: MutableState<String?>,
  val infoText: MutableState<Any?>,
  val modeBanner: MutableState<Any?>,
  val query: String,
  val searchQuery: MutableState<Any?>,
  val modeToggle: MutableState<Boolean>,
  val textStyle: ManagedActivityResultLauncher<*, *>,
  val focusTitle: MutableState<Any?>,
  val focusMode: MutableState<Any?>,
  val selectedTab: MutableState<Any?>,
  val showAccountPicker: MutableState<Boolean>,
  val refreshKey: MutableState<Long>,
  // The console opened last: its row asks for the focus as the overview comes back (it went to the bar's Home).
  val last: MutableState<Channel?>,
  ) :
  Function1<TvLazyListScope, Unit> {
  override fun invoke(scope: TvLazyListScope) {
    val selected = showAttr.value
    if (selected != null) {
      scope.item {
        SideEffect { last.value = selected }
        EntryHeader(selected, 3)
      }

      scope.item(content = SettingsListItems(showAttr as MutableState<Any?>, 13) as @Composable TvLazyListItemScope.() -> Unit)

      val headerLabel = selected.note
      if (headerLabel.length > 0) {
        scope.item {
          with(ItemContent(headerLabel, 2)) { Content() }
        }
      }

      // A null games list counts as empty here. Only games whose systemId equals the selected
      // entry's id are listed.
      val gameList = cur.value ?: emptyList()
      val filteredGames = ArrayList<DocumentReference>()

      for (element in gameList) {
        if (element.systemId == selected.id) {
          filteredGames.add(element)
        }
      }

      val gameCount = filteredGames.size
      // Item lambdas index into filteredGames, which holds exactly gameCount elements.
      scope.items(gameCount) { gameIndex ->
        ItemChip(
          entry = filteredGames[gameIndex],
          device = store,
          showAttrRaw = output,
          context = ctx,
          datastore = datastore,
        )
      }

      // The error row always follows the game chips.
      val errorMessage = output.value
      if (errorMessage != null) {
        scope.item {
          with(ItemContent(errorMessage, 3)) { Content() }
        }
      }
    } else {
      scope.item(content = HomeItemContent.gamesHeader)

      val prompt = showHelp.value
      // With no help prompt, two rows are shown. With a prompt, the single SettingsItems2 row
      // replaces them.
      if (prompt == null) {
        scope.item(content = HomeItemContent.retroArchInfo)

        scope.item(content = SettingsItems(ctx, output as MutableState<Any?>, 0))
      } else {
        scope.item(content = SettingsItems2(ctx, 0) as @Composable TvLazyListItemScope.() -> Unit)
      }

      scope.item(content = SettingsItems(infoText, ctx))

      scope.item(content = HomeItemContent.bluetoothPairing)

      scope.item(content = HomeItemContent.networkRetroPad)

      scope.item(content = SettingsListItems(modeBanner, 10) as @Composable TvLazyListItemScope.() -> Unit)

      if (ItemsHolder.getItems().isNotEmpty()) {
        scope.item(content = HomeItemContent.recentlyPlayedHeader)

        scope.item {
          PreferenceItem(datastore, ctx, store, output, 6)
        }
      }

      scope.item(content = HomeItemContent.yourGamesHeader)

      scope.item(content = StatusTextItem(query, searchQuery, 0) as @Composable TvLazyListItemScope.() -> Unit)

      val service = model
      if (Accounts.hasNotice(service.romSource)) {
        scope.item(content = HomeItemContent.gamesFolderPath)
      }

      // This row needs a games source on this TV and modeToggle off. The next two rows need only
      // a source on this TV.
      if (Accounts.isLocalSource(service.romSource) && !modeToggle.value) {
        scope.item(content = SetupItemLambda(textStyle, ctx, output, 5) as @Composable TvLazyListItemScope.() -> Unit)
      }

      if (Accounts.isLocalSource(service.romSource)) {
        scope.item(content = SetupItemLambda(service, ctx, output, 6) as @Composable TvLazyListItemScope.() -> Unit)

        scope.item(content = SetupItemLambda(service, focusTitle, output, 7) as @Composable TvLazyListItemScope.() -> Unit)
      }

      scope.item(content = SettingsListItems(focusMode, 11) as @Composable TvLazyListItemScope.() -> Unit)

      scope.item {
        SettingToggle(service, selectedTab, 0)
      }

      if (settings != null) {
        scope.item(content = SetupItemLambda(settings, service, showAccountPicker, 8) as @Composable TvLazyListItemScope.() -> Unit)
      }

      // This is an exact, case-sensitive match on "usb".
      if (service.romSource == "usb") {
        scope.item {
          SettingToggle(service, refreshKey, 1)
        }
      }

      scope.item(content = SettingsListItems(focusTitle, 12) as @Composable TvLazyListItemScope.() -> Unit)

      val devices = cur.value
      // Null and empty are distinct: null shows text 7, an empty list shows text 8.
      if (devices == null) {
        scope.item(content = HomeItemContent.lookingForGames)
      } else if (devices.isNotEmpty()) {
        scope.item(content = HomeItemContent.consolesHeader)

        val allEntries = SystemCatalog.systems
        val availableEntries = ArrayList<Channel>()

        // Keep entries that are not hidden in the settings and have at least one matching item
        for (entry in allEntries) {
          // Hidden ids are read from service.hiddenConsoles for each entry.
          val isHidden = IdLists.parse(service.hiddenConsoles).contains(entry.id)
          if (!isHidden) {
            for (curDevice in devices) {
              if (curDevice.systemId == entry.id) {
                availableEntries.add(entry)
                // The break adds an entry only once, however many devices match it.
                break
              }
            }
          }
        }

        // Rows keep the order of SystemCatalog.systems.
        scope.items(availableEntries) { entry ->
          Box(if (entry == last.value) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier) { with(ProfileListContent(listOf(entry), devices, showAttr as MutableState<Any?>, output as MutableState<Any?>, 0)) { Content(0) } }
        }
      } else {
        scope.item(content = HomeItemContent.noGamesYet)
      }

      val statusMessage = output.value
      if (statusMessage != null) {
        scope.item {
          with(ItemContent(statusMessage, 1)) { Content() }
        }
      }
    }
  }
}
