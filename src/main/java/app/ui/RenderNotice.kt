package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A line of help or status text in place of results. */
@Composable fun renderNotice(text: String) {
    Text(
        text = text,
        color = AppTheme.colors().secondaryText,
        fontSize = 16.sp,
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
    )
}
