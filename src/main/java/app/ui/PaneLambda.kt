/*
 * Keeps every argument of one HomeRoot call and passes them back unchanged with the given Composer
 * on each invoke. These cover the tile, shelf, recent, input, app and game lists with their
 * handlers, plus settings, titles and the repository. The three changed fields carry HomeRoot's
 * three changed-flag words, and their order has to match HomeRoot's last parameters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recomposes HomeRoot with the arguments it was first called with
class PaneLambda(
    val tiles: List<Any?>,
    val onTileClick: (Any?) -> Unit,
    val onTileFocus: (Any?) -> Unit,
    val onTileLongClick: (Any?) -> Unit,
    val title: String,
    val todayResult: LoadResult,
    val shelves: List<Any?>,
    val onShelfClick: (Any?) -> Unit,
    val settings: AppSettings,
    val subtitle: String,
    val favourites: List<Any?>,
    val recents: List<Any?>,
    val onRecentClick: (Any?) -> Unit,
    val channels: ArrayList<Any?>,
    val browser: ContentRepository,
    val onMove: (Any?, Any?) -> Unit,
    val onSwap: (Any?, Any?) -> Unit,
    val inputs: List<Any?>,
    val onInputClick: (Any?) -> Unit,
    val apps: List<Any?>,
    val onAppClick: HomeItemAction,
    val games: List<Any?>,
    val onGameClick: HomeItemAction,
    val onSearch: (Any?) -> Unit,
    val onSettings: () -> Unit,
    val onBack: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : (Composer, Int) -> Unit {

    /**
     * changedByCaller is unused; only the first stored word gets its lowest bit set, while
     * changed1 and changed2 go through updateChangedFlags as stored.
     */
    override fun invoke(composer: Composer, changedByCaller: Int) {
        HomeRoot(
            tiles, onTileClick, onTileFocus, onTileLongClick, title, todayResult, shelves, onShelfClick, settings,
            subtitle, favourites, recents, onRecentClick, channels, browser, onMove, onSwap, inputs, onInputClick,
            apps, onAppClick, games, onGameClick, onSearch, onSettings, onBack, composer,
            updateChangedFlags(changed or 1), updateChangedFlags(changed1), updateChangedFlags(changed2)
        )
    }
}
