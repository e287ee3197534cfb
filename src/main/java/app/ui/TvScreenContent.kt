package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.items
import app.core.AppSettings
import app.core.Camera
import app.core.Preferences
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the TV list: a detail view while showAttr holds an entry, otherwise the overview. State
 * values are read once per build.
 */
class TvScreenContent(
  val model: AppSettings,
  val settings: Session?,
  val showAttr: MutableState<SearchEntry?>,
  val cur: MutableState<List<Camera>?>,
  val store: CoroutineScope,
  val output: MutableState<String?>,
  val ctx: Context,
  val datastore: Preferences,
  val showHelp: MutableState<String?>,
  val infoText: MutableState<String>,
  val modeBanner: MutableState<String?>,
  val query: String,
  val searchQuery: MutableState<String>,
  val modeToggle: MutableState<Boolean>,
  val textStyle: ManagedActivityResultLauncher<*, *>,
  val focusTitle: MutableState<Boolean>,
  val focusMode: MutableState<String?>,
  val selectedTab: MutableState<Tabs.Tab>,
  val showAccountPicker: MutableState<Boolean>,
  val refreshKey: MutableState<Long>,
  ) :
  Function1<TvLazyListScope, Unit> {
  override fun invoke(scope: TvLazyListScope) {
    val selected = showAttr.value
    if (selected != null) {
      scope.item {
        EntryHeader(selected, 3)
      }

      scope.item {
        StateItem(showAttr, 13)
      }

      val headerLabel = selected.label
      if (headerLabel.length > 0) {
        scope.item {
          ItemContent(headerLabel, text = 2)
        }
      }

      // A null camera list counts as empty here. Only cameras whose systemId equals the selected
      // entry's id are listed.
      val gameList = cur.value ?: emptyList()
      val filteredGames = ArrayList<Camera>()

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

      // The error row always follows the camera chips.
      val errorMessage = output.value
      if (errorMessage != null) {
        scope.item {
          ItemContent(errorMessage, text = 3)
        }
      }
    } else {
      scope.item {
        SettingsListItems(text = 0)
      }

      val prompt = showHelp.value
      // With no help prompt, two rows are shown. With a prompt, the single SettingsItems2 row
      // replaces them.
      if (prompt == null) {
        scope.item {
          SettingsListItems(text = 1)
        }

        scope.item {
          SettingsItems(ctx, output, text = 0)
        }
      } else {
        scope.item {
          SettingsItems2(ctx, text = 0)
        }
      }

      scope.item {
        StatusTextItem(infoText, ctx, output)
      }

      scope.item {
        SettingsListItems(text = 2)
      }

      scope.item {
        SettingsListItems(text = 3)
      }

      scope.item {
        StateItem(modeBanner, 10)
      }

      if (Games.all().isNotEmpty()) {
        scope.item {
          SettingsListItems(text = 4)
        }

        scope.item {
          PreferenceItem(datastore, ctx, store, output, 6)
        }
      }

      scope.item {
        SettingsListItems(text = 5)
      }

      scope.item {
        ChipRow(query, searchQuery, 0)
      }

      val service = model
      if (Accounts.hasNotice(service.connectionType)) {
        scope.item {
          SettingsListItems(text = 6)
        }
      }

      // This row needs a network connection type and modeToggle off. The next two rows need only
      // the network type.
      if (Accounts.isNetwork(service.connectionType) && !modeToggle.value) {
        scope.item {
          SettingsItemRenderer(textStyle, ctx, output, 5)
        }
      }

      if (Accounts.isNetwork(service.connectionType)) {
        scope.item {
          SettingsItemRenderer(service, ctx, output, 6)
        }

        scope.item {
          SettingsItemRenderer(service, output, focusTitle, 7)
        }
      }

      scope.item {
        StateItem(focusMode, 11)
      }

      scope.item {
        SettingToggle(service, selectedTab, 0)
      }

      if (settings != null) {
        scope.item {
          SettingsItemRenderer(settings, service, showAccountPicker, 8)
        }
      }

      // This is an exact, case-sensitive match on "usb".
      if (service.connectionType == "usb") {
        scope.item {
          SettingToggle(service, refreshKey, 1)
        }
      }

      scope.item {
        StateItem(focusTitle, 12)
      }

      val devices = cur.value
      // Null and empty are distinct: null shows text 7, an empty list shows text 8.
      if (devices == null) {
        scope.item {
          SettingsListItems(text = 7)
        }
      } else if (devices.isNotEmpty()) {
        scope.item {
          SettingsListItems(text = 9)
        }

        val allEntries = SystemCatalog.systems
        val availableEntries = ArrayList<SearchEntry>()

        // Keep entries that are not hidden in the settings and have at least one matching item
        for (entry in allEntries) {
          // Hidden ids are read from service.hiddenSystems for each entry.
          val isHidden = IdLists.parse(service.hiddenSystems).contains(entry.id)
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
          ItemsHolder(entry, devices, showAttr, output, 0)
        }
      } else {
        scope.item {
          SettingsListItems(text = 8)
        }
      }

      val statusMessage = output.value
      if (statusMessage != null) {
        scope.item {
          ItemContent(statusMessage, text = 1)
        }
      }
    }
  }
}
