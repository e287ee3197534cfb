package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One full-width row of a list (an episode of a series): [title] on one line, then the [subtitle]
 * and the [mark] (watched or started) when given. A [selected] row keeps an accent border. OK runs
 * [onClick]; holding OK runs [onLongClick] when there is one.
 */
@Composable
fun ListRow(
    title: String,
    selected: Boolean,
    modifier: Modifier,
    mark: String?,
    subtitle: String?,
    onLongClick: (() -> Unit)?,
    onClick: () -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)
    var rowModifier = modifier.fillMaxWidth()
    // The long-press handler is attached only when one is given.
    if (onLongClick != null) {
        rowModifier = rowModifier.onLongPress(onLongClick)
    }
    Row(
        rowModifier
            .onFocusChanged { focused.value = it.isFocused }
            .background(if (focused.value) Color.White else Color.White.copy(alpha = 0.1f), shape)
            .border(if (selected) 2.dp else 0.dp, if (selected) AppTheme.colors().accent else Color.Transparent, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The row turns white when focused, so its text switches to the background colour.
        val textColor = if (focused.value) AppTheme.colors().background else Color.White
        Text(title, Modifier.weight(1f), color = textColor, fontSize = 17.sp, maxLines = 1)
        if (subtitle != null) {
            Text(subtitle, color = if (focused.value) textColor else AppTheme.colors().secondaryText, fontSize = 15.sp, maxLines = 1)
        }
        if (mark != null) {
            Text(mark, color = textColor, fontSize = 17.sp)
        }
    }
}
