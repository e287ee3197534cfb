package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recomposition callback shared by several BrowserCore composables; kind picks the one to run again.
class ScreenLambda(
    private val core: BrowserCore,
    private val changed: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {
    /**
     * Bit 1 is set on the saved changed flags so the rerun is forced. The force argument itself is
     * not read.
     */
    override fun invoke(composer: Composer, force: Int) {
        when (kind) {
            0 -> ReminderHost(core, composer, updateChangedFlags(changed or 1))
            1 -> CoreStatus(core, composer, updateChangedFlags(changed or 1))
            2 -> ObserveCore(core, composer, updateChangedFlags(changed or 1))
            // Kinds 2 and 3 rerun the same composable. Any kind above 5 runs CoreOverlay.
            3 -> ObserveCore(core, composer, updateChangedFlags(changed or 1))
            4 -> CorePanel(core, composer, updateChangedFlags(changed or 1))
            5 -> CoreControls(core, composer, updateChangedFlags(changed or 1))
            else -> CoreOverlay(core, composer, updateChangedFlags(changed or 1))
        }
    }
}
