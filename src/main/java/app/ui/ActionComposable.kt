/*
 * Holds the arguments of a panel composable so it can be run later as a (Composer, Int) lambda.
 * invoke ignores its changed argument, sets the lowest bit of the captured flags, and calls
 * titledPanel or namedPanel depending on the variant.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ActionComposable private constructor(
    private val variant: Int,
    private val model: ScreenModel,
    private val title: String,
    private val onChange: (String) -> Unit,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    constructor(model: ScreenModel, title: String, onChange: (String) -> Unit, onAction: () -> Unit, changedFlags: Int) :
        this(0, model, title, onChange, onAction, changedFlags)

    /**
     * Differs from the constructor above only by taking title before model; that parameter order
     * alone selects variant 1.
     */
    constructor(title: String, model: ScreenModel, onChange: (String) -> Unit, onAction: () -> Unit, changedFlags: Int) :
        this(1, model, title, onChange, onAction, changedFlags)

    override fun invoke(composer: Composer, changed: Int) {
        val flags = updateChangedFlags(changedFlags or 1)
        when (variant) {
            0 -> ActionPanels.titledPanel(flags, model, title, onAction, onChange, composer)
            else -> ActionPanels.namedPanel(flags, model, title, onAction, onChange, composer)
        }
    }
}
