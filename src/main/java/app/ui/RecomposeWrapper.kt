/*
 * Recomposes one of several list screens with the given composer. kind selects rooms, effect
 * profiles or breaks, and any other kind falls to the device profile list. The items, item action
 * and footer are fixed at construction, so every run redraws the data the instance captured.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class RecomposeWrapper(
    private val items: List<Any?>,
    private val itemAction: (Any?) -> Unit,
    private val footer: () -> Unit,
    private val changed: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, count: Int) {
        when (kind) {
            0 -> {
                // Every branch forces bit 0 of changed on before passing it through updateChangedFlags. items
                // and itemAction are cast to the element types of the chosen list screen, so a
                // mismatch throws at recomposition.
                val pressedState = updateChangedFlags(changed or 1)
                @Suppress("UNCHECKED_CAST")
                composer.call { RoomScreens.RoomList(items as List<Room>, itemAction as (Room) -> Unit, footer) }
            }
            1 -> {
                val pressedState = updateChangedFlags(changed or 1)
                // The effect list takes itemAction as an EffectClickHandler rather than a plain
                // function type, so only kind 1 needs an action of that type.
                @Suppress("UNCHECKED_CAST")
                composer.call { ActionFactoryKt.EffectList(items as List<ProfileEffects>, itemAction as EffectClickHandler, footer) }
            }
            2 -> {
                val pressedState = updateChangedFlags(changed or 1)
                @Suppress("UNCHECKED_CAST")
                composer.call { ActionFactoryKt.BreakList(items as List<Break>, itemAction as (Break) -> Unit, footer) }
            }
            else -> {
                val pressedState = updateChangedFlags(changed or 1)
                @Suppress("UNCHECKED_CAST")
                composer.call { ProfileScreens.ProfileList(items as List<DeviceProfile>, itemAction as (DeviceProfile) -> Unit, footer) }
            }
        }
    }
}
