/*
 * Holds every argument of one mainBrowseScreen call so Compose can run that call again when its
 * scope is invalidated; invoke replays the captured values unchanged and adjusts only the two flag
 * masks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

// Recomposition callback: calls mainBrowseScreen again with the captured arguments
// and changed flags.
internal class ScreenContentRenderer(
    private val enabled: Boolean,
    private val repository: ContentRepository,
    private val itemAction: BrowseItemAction,
    private val expanded: Boolean,
    private val items: List<Any?>,
    private val onItemClick: (Any?) -> Unit,
    private val onItemFocus: (Any?) -> Unit,
    private val onItemLongClick: (Any?) -> Unit,
    private val launcherSettings: LauncherSettings,
    private val launchers: List<Any?>,
    private val onLaunch: (Any?) -> Unit,
    private val focusable: Boolean,
    private val changed: Int,
    private val defaultFlags: Int,
    private val kind: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * The incoming Int from the composer is ignored; only the captured changed and defaultFlags
     * masks reach the call.
     */
    override fun invoke(composer: Composer, force: Int) {
        // Setting the low bit of changed asks Compose to recompose rather than skip, and
        // updateChangedFlags normalises both masks before they are passed on.
        mainBrowseScreen(
            enabled, repository, itemAction, expanded, items, onItemClick,
            onItemFocus, onItemLongClick, launcherSettings, launchers, onLaunch, focusable,
            composer, updateChangedFlags(changed or 1), updateChangedFlags(defaultFlags),
        )
    }
}
