package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A card of the home rows (Continue, On now and the side-by-side widgets): [icon] (an emoji or a
 * picture's web address, drawn by [Glyph]; none when empty) over [title] and, when not empty,
 * [subtitle]. White when focused, like the shelf and option cards. OK runs [onClick], holding OK
 * [onLongClick] (nothing when null).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun HomeTile(
    title: String,
    subtitle: String,
    icon: String,
    modifier: Modifier = Modifier.width(260.dp),
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .background(Color.White.copy(alpha = if (focused) 0.95f else 0.12f), RoundedCornerShape(14.dp))
            .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(14.dp))
            .then(onLongClick?.let { Modifier.onLongPress(it) } ?: Modifier)
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        if (icon.isNotEmpty()) Glyph(icon, 40)
        Text(
            title,
            color = if (focused) AppTheme.colors().accent else Color.White,
            fontSize = 17.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        if (subtitle.isNotEmpty()) {
            Text(
                subtitle,
                color = if (focused) AppTheme.colors().accent.copy(alpha = 0.7f) else AppTheme.colors().secondaryText,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
