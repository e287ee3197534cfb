@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Recomposes one of several screens, chosen by [kind].
 */
internal class ComposableDispatcher(
    private val changedBits: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // Bit 0 is set so the chosen screen can't skip on this call.
        val changed = updateChangedFlags(changedBits or 1)
        // The kinds whose screens no file of the tree holds (1, 3, 4, 6-14 and the PrefsContent
        // default) are left out; README names them.
        when (kind) {
            0 -> composer.call { HealthCheckScreen() }
            2 -> composer.call { BackupScreen() }
            5 -> composer.call { PairedDevices.PairedDevicesScreen() }
            15 -> SpeedTestScreen.SpeedTestContent(composer, changed)
        }
    }
}
