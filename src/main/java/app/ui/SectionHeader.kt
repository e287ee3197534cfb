package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The header line over a group of rows, in the highlight colour like GuideParser2.sectionHeader,
 * with [icon] before [text] when one is given.
 */
@Composable
fun SectionHeader(text: String, icon: String?) {
    Text(
        if (icon == null) text else "$icon  $text",
        modifier = Modifier.padding(top = 10.dp),
        color = AppTheme.colors().highlight,
        fontSize = 15.sp,
        letterSpacing = 1.5.sp,
    )
}
