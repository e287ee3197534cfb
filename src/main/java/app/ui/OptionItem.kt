/*
 * Two-argument composable lambda that draws showLearnMenu, passing enabled as soundOn, active as
 * focusFirst, content as the sound toggle and onClick as the pick handler; composer must be
 * non-null.
 */
package app.ui

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class OptionItem(
    private val enabled: Boolean,
    private val active: Boolean,
    private val content: ActionLambda2,
    private val onClick: (Any?) -> Unit,
    private val flags: Int,
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int,
    ) {
        composer!!.call { showLearnMenu(
            soundOn = enabled,
            focusFirst = active,
            onToggleSound = content,
            onPick = onClick,
        ) }
    }
}
