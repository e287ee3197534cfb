package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A grey explanatory line above a form, [size] in sp. */
@Composable
fun noteText(text: String, size: Int) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 4.dp),
        color = AppTheme.colors().secondaryText,
        fontSize = size.sp,
    )
}
