package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Two cards of the Games tab (TvScreenContent) over the games settings in [settings]. Kind 0,
 * Consoles: how many consoles are on (the rest are in hiddenConsoles); OK flips [state], which
 * shows the list that switches them on and off. Kind 1, only for a USB drive: the games folder on
 * the drive plugged in, or that none is; OK puts the time in [state], so the games are looked for
 * again.
 */
@Composable
fun SettingToggle(settings: LauncherSettings, state: MutableState<*>, kind: Int) {
    @Suppress("UNCHECKED_CAST")
    val target = state as MutableState<Any?>
    if (kind == 0) {
        val total = SystemCatalog.systems.size
        val off = IdLists.parse(settings.hiddenConsoles).count { id -> SystemCatalog.systems.any { it.id == id } }
        GuideParser2.optionCard("Consoles", "${total - off} of $total on") { target.value = target.value != true }
    } else {
        val folder = Accounts.resolveRomFolder(settings.romSource, settings.romFolder)
        GuideParser2.optionCard("USB drive", folder?.path ?: "None plugged in. Plug it in, then press OK") {
            target.value = System.currentTimeMillis()
        }
    }
}
