/*
 * Replays a screen composable with stored arguments. Variant 0 calls LauncherUi.ScreenContent. Any
 * other variant calls SettingsUi.SettingsPage, which needs content to be a SettingsCallback or the
 * cast throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

final class ScreenComposable(private val index: Int, private val content: () -> Unit, private val changed: Int, private val variant: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        val flags = updateChangedFlags(this.changed or 1)
        if (variant == 0) {
            LauncherUi.ScreenContent(this.index, this.content, composer, flags)
        } else {
            SettingsUi.SettingsPage(this.index, this.content as SettingsCallback, composer, flags)
        }
    }
}
