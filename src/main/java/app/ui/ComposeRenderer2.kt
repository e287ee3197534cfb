@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restarts one of the settings screens, picked by kind, with the caller's change flags
class ComposeRenderer2(
    val target: LauncherSettings,
    val content: (LauncherSettings) -> Unit,
    val changedBits: Int,
    val kind: Int,
) : (Composer, Int) -> Unit {

    /**
     * The incoming changed value is ignored. The stored changedBits with bit 0 set are passed on
     * every call.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> composer.call { PopupSettings(target, content) }
            1 -> composer.call { CameraSaver.RecordSettingsScreen(target, content) }
            else -> composer.call { UpdateScreen(target, content) }
        }
    }
}
