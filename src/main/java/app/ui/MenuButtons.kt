package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * [BrowserRow] called the lowered way on the caller's [Composer] (the share card's Save and
 * Cancel). [defaults] has bit 2 set when [modifier] is left out, bit 3 for [onLongClick] and bit 4
 * for [online], as the compiler marks defaulted arguments; [changed] is the caller's and not read.
 */
object MenuButtons {
    fun emojiButton(
        label: String,
        icon: String,
        modifier: Modifier?,
        onLongClick: (() -> Unit)?,
        online: Boolean?,
        onClick: () -> Unit,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        val rowModifier = if (defaults and 4 != 0 || modifier == null) Modifier else modifier
        val longClick = if (defaults and 8 != 0) null else onLongClick
        val status = if (defaults and 16 != 0) null else online
        composer.call { BrowserRow(label, icon, rowModifier, longClick, status, onClick) }
    }
}

/**
 * Another name for [MenuButtons.emojiButton]: [BrowserRow] (label, icon, modifier,
 * long press, online dot, OK) called the lowered way, [defaults] marking the left-out arguments.
 */
fun list_show_type5(
    label: String,
    icon: String,
    modifier: Modifier,
    onLongClick: () -> Unit,
    online: Boolean?,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = MenuButtons.emojiButton(label, icon, modifier, onLongClick, online, onClick, composer, changed, defaults)
