/*
 * A two-argument composable lambda that renders its stored text with one of five composables
 * picked by variant, falling back to showText for any other value. Before dispatching, it passes
 * the captured changed flags, with bit 1 set, through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda
import app.ui.GuideParser2.sectionHeader
import app.ui.GuideParser2.showText

internal class DeviceActionLambda(
    private val text: String,
    private val changed: Int,
    private val variant: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changedFlags: Int) {
        val dirty = updateChangedFlags(changed or 1)
        when (variant) {
            0 -> composer.call { showText(text) }
            1 -> composer.call { showGameScreen(text) }
            2 -> composer.call { InfoText(text) }
            3 -> composer.call { renderNotice(text) }
            4 -> composer.call { sectionHeader(text) }
            else -> composer.call { showText(text) }
        }
    }
}
