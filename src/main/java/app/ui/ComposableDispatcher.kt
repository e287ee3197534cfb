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
        // Kinds 8 and 9 show the same screen. Any kind above 15 shows PrefsContent.
        when (kind) {
            0 -> BackupScreensKt.HealthCheckScreen(composer, changed)
            1 -> H264Parser.cameraScreen(composer, changed)
            2 -> BackupScreensKt.BackupScreen(composer, changed)
            3 -> H264Parser.showRecordingsScreen(composer, changed)
            4 -> AppList.showBackupPanel(composer, changed)
            5 -> PairedDevicesKt.PairedDevicesScreen(composer, changed)
            6 -> H264Parser.showSettingsRow(composer, changed)
            7 -> H264Parser.showSpeedRow(composer, changed)
            8 -> BackupScreensKt.showDismissable(composer, changed)
            9 -> BackupScreensKt.showDismissable(composer, changed)
            10 -> CameraSaver.CameraSaverPanel(composer, changed)
            11 -> CameraSaver.CameraSaverRow(composer, changed)
            12 -> CameraSaver.CameraSaverHeader(composer, changed)
            13 -> CameraSaver.CameraSaverFooter(composer, changed)
            14 -> CameraSaver.CameraSaverHint(composer, changed)
            15 -> SpeedTestScreen.SpeedTestContent(composer, changed)
            else -> PrefsHelper.PrefsContent(composer, changed)
        }
    }
}
