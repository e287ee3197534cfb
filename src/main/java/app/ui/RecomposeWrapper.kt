package app.ui

import androidx.compose.runtime.Composer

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
                // Every branch forces bit 0 of changed on before passing it through x.q_2.Z. items
                // and itemAction are cast to the element types of the chosen list screen, so a
                // mismatch throws at recomposition.
                val pressedState = x.q_2.Z(changed or 1)
                @Suppress("UNCHECKED_CAST")
                RoomScreens.RoomList(items as List<Room>, itemAction as (Room) -> Unit, footer, composer, pressedState)
            }
            1 -> {
                val pressedState = x.q_2.Z(changed or 1)
                @Suppress("UNCHECKED_CAST")
                ActionFactoryKt.EffectList(items as List<ProfileEffects>, itemAction as EffectClickHandler, footer, composer, pressedState)
            }
            2 -> {
                val pressedState = x.q_2.Z(changed or 1)
                @Suppress("UNCHECKED_CAST")
                ActionFactoryKt.BreakList(items as List<Break>, itemAction as (Break) -> Unit, footer, composer, pressedState)
            }
            else -> {
                val pressedState = x.q_2.Z(changed or 1)
                @Suppress("UNCHECKED_CAST")
                ProfileScreens.ProfileList(items as List<DeviceProfile>, itemAction as (DeviceProfile) -> Unit, footer, composer, pressedState)
            }
        }
    }
}
