/*
 * Wraps a stored composable call as a (Composer, Int) function so it can run again with its saved
 * arguments: kind 0 redraws StatusIcon with the flag and modifier, and any other kind installs a
 * BackHandler with the flag and callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.activity.compose.BackHandler

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import androidx.compose.runtime.Composer

// Calls a composable again with the arguments it was first given.
class ForwardingLambda(private val flag: Boolean, private val target: Any, private val changed: Int, private val defaults: Int, private val kind: Int) : Function2<Composer, Int, Unit> {
    /**
     * The Int argument is ignored; only the stored changed flags reach StatusIcon.
     */
    override fun invoke(composer: Composer, unused: Int) {
        when (kind) {
            0 -> { StatusIcon(flag, target as Modifier, composer, updateChangedFlags(changed or 1), defaults) }
            else -> { composer.call { BackHandler(flag, target as () -> Unit) } }
        }
    }
}
