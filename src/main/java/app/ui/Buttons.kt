package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The recovery code card's buttons (SetupScreenContent variant 0), called the lowered way on the
 * caller's [Composer]; the changed flags are the caller's and are not read.
 */
object Buttons {
    /** A round ✖ button that closes the card; [modifier] comes first (the card gives it first focus). */
    fun iconButton(modifier: Modifier, onClick: () -> Unit, composer: Composer, changed: Int) {
        composer.call {
            val focused = remember { mutableStateOf(false) }
            Box(
                modifier
                    .onFocusChanged { focused.value = it.isFocused }
                    .size(44.dp)
                    .background(if (focused.value) Color.White else Color.White.copy(alpha = 0.14f), CircleShape)
                    .clickable(onClick = onClick),
                contentAlignment = Alignment.Center
            ) {
                Text("\u2716", color = if (focused.value) AppTheme.colors().background else Color.White, fontSize = 18.sp)
            }
        }
    }

    /** A full-width row button with [label], as the pop-up menus' rows look. */
    fun textButton(label: String, onClick: () -> Unit, composer: Composer, changed: Int) {
        composer.call { MenuButton(label, null, onClick = onClick) }
    }
}
