/*
 * Wraps an ActionButton call in a class that can stand in for a three-argument composable lambda.
 * The three-argument invoke ignores scope and changed and hands control through composer.call to
 * the parameterless composable invoke, which draws ActionButton with the stored item, colors,
 * scale and modifier. The secondary constructor builds a "Back" item that runs onClick, with fixed
 * colors and a 1.05f scale.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class ActionButtonContent(
    private val item: ActionItem,
    private val color: Long,
    private val accentColor: Long,
    private val scale: Float,
    private val modifier: Modifier,
) : Function3<Any?, Composer, Int, Unit> {

    /** The "Back" button closing a list view (TvListContent kind 0); kind is the list's form. */
    constructor(kind: Int, modifier: Modifier, onClick: () -> Any?) :
        this(ActionItem("Back", null) { onClick() }, 0x1FFFFFFFL, 0xFF3D7BFFL, 1.05f, modifier)

    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        composer.call { this@ActionButtonContent() }
    }

    @Composable
    operator fun invoke() {
        ActionButton(item, color, accentColor, scale, modifier)
    }
}
