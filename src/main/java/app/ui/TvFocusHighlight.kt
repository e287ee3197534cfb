package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Shows which control the remote is on: an accent border while focused, none otherwise. */
fun Modifier.tvFocusHighlight(): Modifier = composed {
    val focused = remember { mutableStateOf(false) }
    onFocusChanged { focused.value = it.isFocused }
        .border(2.dp, if (focused.value) AppTheme.colors().accent else Color.Transparent, RoundedCornerShape(8.dp))
}
