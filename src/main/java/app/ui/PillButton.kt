/*
 * Draws a pill-shaped text button that turns white with dark text while it holds focus, following
 * focus through its own remembered flag.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A small rounded button as wide as its [text], for the end of a list row; white when focused,
 * like [MenuButton]. OK runs [onClick].
 */
@Composable
fun PillButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The flag starts false and changes only through onFocusChanged, so the button first draws
    // unfocused.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits before clickable, the focus target it watches, and padding comes after
    // background, so the pill surrounds the padded text.
    Text(
        text,
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) Color.White else Color.White.copy(alpha = 0.1f), CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = if (focused) AppTheme.colors().background else Color.White,
        fontSize = 16.sp,
    )
}
