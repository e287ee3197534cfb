/*
 * Draws one focusable grid tile whose look follows a remembered focus flag. Focus changes reach
 * the flag through onFocusChanged, and that flag sets the circle's size and ring, the initial's
 * size and the name's colour and weight. OK and holding OK go straight to the caller's callbacks.
 */
package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A grid tile like the profile picker's cards: a circle in [hue] holding [initial], [name] under it
 * and [detail] (left out when null). Grows and gets a white ring while focused. OK runs [onClick],
 * holding OK [onLongClick].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun avatarTile(name: String, initial: String, hue: Int, onClick: () -> Unit, onLongClick: () -> Unit, detail: String?) {
    var focused by remember { mutableStateOf(false) }
    // The focus listener sits before combinedClickable in the chain, so it hears the focus of that
    // clickable node.
    Column(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        // The fixed box keeps the layout steady while the circle grows on focus.
        Box(Modifier.size(120.dp), contentAlignment = androidx.compose.ui.Alignment.Center) {
            // When focused, the 112 dp circle leaves (120 - 112) / 2 = 4 dp each side inside the
            // fixed box. The 4 dp ring is drawn within the circle's own bounds.
            Box(
                Modifier
                    .size(if (focused) 112.dp else 96.dp)
                    .background(Color.hsl(hue.toFloat(), 0.55f, 0.45f), CircleShape)
                    .border(if (focused) 4.dp else 0.dp, if (focused) Color.White else Color.Transparent, CircleShape),
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                // The initial grows from 40 to 48 sp along with the circle, from 96 to 112 dp.
                Text(initial, color = Color.White, fontSize = if (focused) 48.sp else 40.sp, fontWeight = FontWeight.Bold)
            }
        }
        // One line with the default clip overflow cuts a long name short without an ellipsis.
        Text(
            name,
            color = if (focused) Color.White else AppTheme.colors().text,
            fontSize = 20.sp,
            fontWeight = if (focused) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
        )
        // A null detail adds no line, so the tile is shorter. An empty string still takes up a
        // line.
        if (detail != null) {
            Text(detail, color = AppTheme.colors().secondaryText, fontSize = 14.sp, maxLines = 1)
        }
    }
}
