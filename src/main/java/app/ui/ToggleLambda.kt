@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recomposes a settings page with the arguments it was first called with; every kind draws the same page
class ToggleLambda(
    val page: SettingsPage,
    val onChange: (Any?) -> Unit,
    val state: SettingsState,
    val flag: Boolean,
    val secondFlag: Boolean,
    val onDone: () -> Unit,
    val changed: Int,
    val kind: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedByCaller: Int) {
        // The low bit makes the page recompose rather than skip; kind takes no part in the call.
        SettingsPageContent(page, onChange, state, flag, secondFlag, onDone, composer, updateChangedFlags(changed or 1))
    }
}
