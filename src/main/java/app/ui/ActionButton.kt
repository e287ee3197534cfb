package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A focusable text button for dialog rows. A focused button turns white; otherwise a Primary one
 * shows the accent colour and a Normal one a translucent white. With a null onClick the button
 * takes focus but a press does nothing.
 */
@Composable
fun ActionButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    tone: ButtonTone = ButtonTone.Normal,
) {
    var focused by remember { mutableStateOf(false) }
    val idle = if (tone == ButtonTone.Primary) AppTheme.colors().accent else Color.White.copy(alpha = 0.12f)
    Box(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .background(if (focused) Color.White else idle, RoundedCornerShape(12.dp))
            .clickable { onClick?.invoke() }
            .padding(horizontal = 20.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (focused) AppTheme.colors().background else Color.White,
            fontSize = 17.sp,
        )
    }
}
