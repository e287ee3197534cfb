package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The top of the home rows ([HomeRowsContent]'s first item): the line [titleProvider] gives, read
 * each time the header composes (so it can follow the time of day), then [title] and [subtitle],
 * each left out when empty.
 */
@Composable
fun HomeHeader(titleProvider: () -> String, title: String, subtitle: String) {
    Column(Modifier.padding(bottom = 8.dp)) {
        Text(titleProvider(), color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Medium)
        if (title.isNotEmpty()) {
            Text(title, modifier = Modifier.padding(top = 4.dp), color = Color.White, fontSize = 20.sp)
        }
        if (subtitle.isNotEmpty()) {
            Text(subtitle, modifier = Modifier.padding(top = 2.dp), color = AppTheme.colors().text, fontSize = 16.sp)
        }
    }
}
