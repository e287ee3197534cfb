package app.ui

import androidx.compose.runtime.MutableState

/**
 * The "Automatic (best available)" choice: an empty choice stands for automatic, so it is marked
 * selected and handed to [choose].
 */
internal class AutomaticChoiceAction(
    private val choose: (String) -> Unit,
    private val selected: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        selected.value = ""
        choose("")
    }
}
