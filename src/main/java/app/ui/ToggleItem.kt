package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * A switch row of a list, as a TvLazyListScope item body. Kind 1 (the search-and-pick list of
 * ScreenEventLambda mode 0): whether the search looks in every category; a click turns [toggle]
 * over and sets [changed], which asks for the results again.
 */
class ToggleItem(
    private val toggle: MutableState<Any?>,
    private val changed: MutableState<Any?>,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(scope: Any?, c: Any?, flags: Any?) {
        val composer = c as Composer
        when (kind) {
            1 -> composer.call {
                val on = toggle.value == true
                GuideParser2.optionCard((if (on) "[x] " else "[ ] ") + "Every category", null, onClick = {
                    toggle.value = !on
                    changed.value = true
                })
            }
            else -> throw IllegalArgumentException("ToggleItem: no kind $kind")
        }
    }
}
