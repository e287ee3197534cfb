/*
 * Packs two actions behind one no-argument function, chosen by kind: kinds 0 and 1 start a
 * location search, and other kinds check and save a site. The untyped first two slots are cast
 * back when invoked, so they must match the kind.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

// Site dialog save and location page search actions.
class SiteDialogAction(private val onSave: Any, private val onDismiss: Any, private val urlState: MutableState<String>, private val titleState: MutableState<String>, private val errorState: MutableState<String?>, private val kind: Int) : Function0<Unit> {
    /**
     * Always builds kind 2, the save path.
     */
    constructor(onSave: (String, String) -> Unit, onDismiss: () -> Unit, urlState: MutableState<String>, titleState: MutableState<String>, errorState: MutableState<String?>) : this(onSave as Any, onDismiss as Any, urlState, titleState, errorState, 2)

    override fun invoke() {
        when (kind) {
            0 -> { startSearch(onSave as SoftwareKeyboardController, onDismiss as CoroutineScope, urlState, titleState as MutableState<String?>, errorState) }
            1 -> { startSearch(onSave as SoftwareKeyboardController, onDismiss as CoroutineScope, urlState, titleState as MutableState<String?>, errorState) }
            else -> {
                val normalized = normalizeUrl(urlState.value)
                // The title is checked first, so if both fields are wrong only the title message
                // shows; a valid entry clears any earlier error.
                errorState.value = when {
                    titleState.value.isBlank() -> "Give the site a title."
                    normalized == null -> "That doesn't look like a website address."
                    else -> null
                }
                // Saves the trimmed title, cut to 40 characters, before dismissing the dialog.
                if (errorState.value == null && normalized != null) {
                    (onSave as (String, String) -> Unit).invoke(titleState.value.trim().take(40), normalized)
                    (onDismiss as () -> Unit).invoke()
                }
            }
        }
    }
}
