/*
 * Renders one lazy-list row that, depending on mode, shows either a hint text field bound to a
 * shared state or an option card whose click updates that state, both 620 dp wide. invoke receives
 * the item scope, the composer and change flags, and it returns early when the composer can skip.
 * Otherwise it caches its callback in the composer's remembered slot, so recompositions reuse one
 * instance.
 */
package app.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda

class StatusTextItem(
    val text: String,
    val stateValue: MutableState<Any?>,
    val mode: Int
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        p1: LazyItemScope,
        p2: Composer,
        p3: Int
    ) {
        val composer = p2
        if (this.mode != 0) {
            // Nothing changed and the composer may skip this item
            if ((p3 and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            // Any nonzero mode reads the state as the field's hint, so the state must hold a
            // String here or the cast throws.
            val hint = stateValue.value as String
            composer.startReplaceableGroup(427507045)
            var remembered = composer.rememberedValue()
            // The callback is built only on first composition, while the slot is still empty, and
            // later passes reuse the stored instance.
            if (remembered == Composer.Empty) {
                remembered = TextFieldUpdater(stateValue, 29)
                composer.updateRememberedValue(remembered)
            }
            val onValueChange = remembered as (String) -> Unit
            composer.endReplaceableGroup()
            val itemStyle = Modifier.width(620.dp)
            composer.call { GuideParser2.hintTextField(
                hint,
                onValueChange,
                text,
                itemStyle,
            ) }
        } else {
            // Nothing changed and the composer may skip this item
            if ((p3 and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            val itemStyle2 = Modifier.width(620.dp)
            composer.startReplaceableGroup(1704803139)
            var remembered = composer.rememberedValue()
            if (remembered == Composer.Empty) {
                remembered = StateUpdateAction(stateValue, 3)
                composer.updateRememberedValue(remembered)
            }
            val OptionCard = remembered as () -> Unit
            composer.endReplaceableGroup()
            composer.call { GuideParser2.optionCard(
                "Games are kept on",
                text,
                itemStyle2,
                onClick = OptionCard,
            ) }
        }
    }
}
